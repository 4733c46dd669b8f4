/*
 * Builds the vertical body of the featured-offer dialog: an OfferLayout filling the space above a
 * centred "Get It!" button. Both children are created once in init, which either constructor
 * calls, and each public setter forwards to one of them, so callers reach the offer view and the
 * button only through this class. release detaches listeners and backgrounds and removes both
 * children.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.w3i.offerwall.business.OfferFull;

public class FeaturedDialogBody extends LinearLayout {
	
	private OfferLayout offerLayout;
	private Button getItButton;
	
	public FeaturedDialogBody(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}
	
	public FeaturedDialogBody(Context context)
	{
		super(context);
		this.init();
	}
	
	/**
	 * Creates both children and lays them out; each constructor calls it, so the fields are set
	 * before any setter can run.
	 */
	private void init()
	{
		this.offerLayout = new OfferLayout(this.getContext());
		this.getItButton = new Button(this.getContext());
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setWeightSum(1);
		this.addView(this.offerLayout);
		this.addView(this.getItButton);
		
		
		// Weight 1 out of a weight sum of 1 lets the offer view take all the height the button
		// leaves over; the margins here and below are raw pixel values.
		LayoutParams params = new  LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT,
			1.0f);
		params.setMargins(5, 5, 5, 5);
		this.offerLayout.setLayoutParams(params);
		
		
		// The button keeps its natural height and is inset 50 px on each side, so it sits below
		// the offer view.
		params = new LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
		params.setMargins(50, 5, 50, 5);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.getItButton.setLayoutParams(params);
		
		this.getItButton.setText("Get It!");
		this.getItButton.setMinimumHeight(50);
	}//--------------------------------------------------------------------------
	
	
	//---offer related methods
	public void setOffer(OfferFull offer)
	{
		if( this.offerLayout != null )
			this.offerLayout.setOffer(offer);
	}//--------------------------------------------------------------------------
	
	public void setOnOfferClickListener(android.view.View.OnClickListener listener)
	{
		if( this.offerLayout != null )
			this.offerLayout.setOnClickListener(listener);
	}//--------------------------------------------------------------------------
	
	
	public void setOfferDescription(String description)
	{
		if( this.offerLayout != null )
			this.offerLayout.setOfferDescription(description);
	}//--------------------------------------------------------------------------
	
	
	public void setOfferName(String name)
	{
		if( this.offerLayout != null )
			this.offerLayout.setOfferName(name);
	}//--------------------------------------------------------------------------
	
	/**
	 * Clears click listeners and backgrounds so the removed views hold no callbacks into the
	 * dialog, then removes the children; the fields still point at them, so later setters act on
	 * detached views.
	 */
	public void release()
	{
		if( this.offerLayout != null )
		{
			this.offerLayout.setOnClickListener(null);
			this.offerLayout.setBackgroundDrawable(null);
			this.offerLayout.release();
		}
		
		if( this.getItButton != null )
		{
			this.getItButton.setOnClickListener(null);
			this.getItButton.setBackgroundDrawable(null);
		}
		
		this.removeAllViews();
		
	}//--------------------------------------------------------------------------
	
	public void setOnButtonClickListener(OnClickListener listener)
	{
		if( this.getItButton != null )
			this.getItButton.setOnClickListener(listener);
	}
}
