/*
 * A cancelable dialog that stacks a FeaturedDialogTitle over a FeaturedDialogBody and passes offer
 * data and listeners down to the body. The title's close button dismisses the dialog, and dismiss
 * always calls release. release releases the title and drops both child references. After that,
 * the null-checked setters do nothing.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.w3i.offerwall.business.OfferFull;

public class FeaturedOfferDialog extends BaseDialog {

	private FeaturedDialogTitle title;
	private FeaturedDialogBody body;
	
	public FeaturedOfferDialog(Context context) {
		super(context);
		
		this.init();
	}//----------------------------------------------------------------------------------------------------
	
	public FeaturedOfferDialog(Context context, int theme)
	{
		super(context, theme);
		
		this.init();
	}//----------------------------------------------------------------------------------------------------
	
	/**
	 * Builds and adds the children. The title gets its natural height, and the body, with weight
	 * 1, fills the rest.
	 */
	private void init()
	{
		this.setCancelable(true);
		
		this.title = new FeaturedDialogTitle(this.getContext());
		this.body = new FeaturedDialogBody(this.getContext());
		
		// Pressing the title's X goes through dismiss, so it also releases the views.
		this.title.setOnCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeaturedOfferDialog.this.dismiss();
			}
		});
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(this.title, params);

		
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		this.addView(this.body, params);
		
		// Default text, replaced whenever setTitle is called, as showFeaturedOfferDialog does.
		this.title.setTitle("Featured Offer Dialog");
	}//--------------------------------------------------------------------------
	
	/**
	 * Overrides the platform setTitle so the text lands in the custom header; the cast requires
	 * the argument to be a String instance.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		if( this.title != null )
			this.title.setTitle((String)title);
	}//--------------------------------------------------------------------------
	
	public void setOffer(OfferFull offer)
	{
		this.body.setOffer(offer);
	}//--------------------------------------------------------------------------
	
	public void setOnOfferClickListener(android.view.View.OnClickListener listener)
	{
		if( this.body != null )
			this.body.setOnOfferClickListener(listener);
	}//--------------------------------------------------------------------------
	
	
	public void setOfferDescription(String description)
	{
		if( this.body != null )
			this.body.setOfferDescription(description);
	}//--------------------------------------------------------------------------
	
	
	public void setOfferName(String name)
	{
		if( this.body != null )
			this.body.setOfferName(name);
	}//--------------------------------------------------------------------------
	
	public void setOnButtonClickListener(View.OnClickListener listener)
	{
		if( this.body != null )
			this.body.setOnButtonClickListener(listener);
	}
	
	/**
	 * The dialog is dismissed first and its views are then released, so showing the offer again
	 * needs a new dialog.
	 */
	@Override
	public void dismiss()
	{
		super.dismiss();
		this.release();
	}
	
	/**
	 * Clears the body's click listener and background and releases the title before dropping both
	 * references; a second call finds both null and does nothing.
	 */
	public void release()
	{
		if( this.body != null )
		{
			this.body.setBackgroundDrawable(null);
			this.body.setOnClickListener(null);
			this.body = null;
		}
		
		if( this.title != null )
		{
			this.title.release();
			this.title = null;
		}
	}//--------------------------------------------------------------------------
}
