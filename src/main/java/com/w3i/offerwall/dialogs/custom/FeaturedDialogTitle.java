/*
 * Builds the dialog header: a bold white ScrollingTextView title on the left and a small "X" close
 * button pinned to the top right. Both views get fixed ids in init, so the relative-layout rules
 * in setupViews can place the title to the left of the button and keep long titles from running
 * under it. The public setters forward a listener or text to one child and log any exception
 * instead of throwing it. release drops the close listener and removes both children.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.w3i.common.Log;
import com.w3i.offerwall.custom.views.ScrollingTextView;

public class FeaturedDialogTitle extends RelativeLayout {
	
	/**
	 * Fixed view ids. ID_CLOSE is the anchor that the title's LEFT_OF rule refers to, so it must
	 * stay unique among this layout's children.
	 */
	public static final int ID_CLOSE = 4234;
	public static final int ID_TITLE = 4235;
	
	protected static final int DEFAULT_TITLE_TEXT_SIZE = 16;
	protected static final int DEFAULT_TITLE_TEXT_COLOR = Color.WHITE;
	protected static final int DEFAULT_CLOSE_BUTTON_SIZE = 40;
	
	
	private ScrollingTextView titleText;
	private Button closeButton;
	
	public FeaturedDialogTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.init();
	}//--------------------------------------------------------------------------
	
	
	public FeaturedDialogTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.init();
	}//--------------------------------------------------------------------------
	
	public FeaturedDialogTitle(Context context) {
		super(context);
		
		this.init();
	}//--------------------------------------------------------------------------
	
	
	/**
	 * Ids are assigned before setupViews adds the rules that refer to them, and the children are
	 * added before their layout params are replaced there.
	 */
	private void init()
	{
		this.titleText = new ScrollingTextView(this.getContext());
		this.closeButton = new Button(this.getContext());
		
		this.closeButton.setText("X");
		this.closeButton.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.closeButton.setPadding(0, 0, 0, 0);
		
		this.titleText.setId(ID_TITLE);
		this.closeButton.setId(ID_CLOSE);
		
		this.addView(this.titleText);
		this.addView(this.closeButton);
		
		this.setupViews();
	}//----------------------------------------------------------------------------------------------------
	
	
	private void setupViews()
	{
		//---title text view
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Together with ALIGN_PARENT_LEFT, this limits the title's width to the gap between the
		// left edge and the close button.
		params.addRule(RelativeLayout.LEFT_OF, ID_CLOSE);
		this.titleText.setLayoutParams(params);
		this.titleText.setPadding(10, 10, 10, 10);
		this.titleText.setTypeface(Typeface.DEFAULT_BOLD);
		this.titleText.setTextSize(DEFAULT_TITLE_TEXT_SIZE);
		this.titleText.setTextColor(DEFAULT_TITLE_TEXT_COLOR);
		
		//---close button
		params = new LayoutParams(
				DEFAULT_CLOSE_BUTTON_SIZE,
				DEFAULT_CLOSE_BUTTON_SIZE);
		// The button is a square of DEFAULT_CLOSE_BUTTON_SIZE pixels, placed 5 px in from the top
		// and right edges by the margins below.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 5, 5, 0);
		this.closeButton.setLayoutParams(params);
	}//----------------------------------------------------------------------------------------------------
	
	/**
	 * Any exception from setting the listener is logged and swallowed, so a failure leaves the
	 * button without a handler instead of reaching the caller.
	 */
	public void setOnCloseClickListener(OnClickListener listener)
	{
		try {
			if( this.closeButton != null )
				this.closeButton.setOnClickListener(listener);
		} catch (Exception e) {
			Log.e("FeaturedDialogTitle: " +
					"Unexpected exception caught in setOnCloseClickListener().", e);
			e.printStackTrace();
		}
	}//----------------------------------------------------------------------------------------------------
	
	
	/**
	 * Follows the same log-and-continue rule as setOnCloseClickListener; the title text is left
	 * unchanged if setting it throws.
	 */
	public void setTitle(String title)
	{
		try {
			if( this.titleText != null )
				this.titleText.setText(title);
		} catch (Exception e) {
			Log.e("FeaturedDialogTitle: " +
					"Unexpected exception caught in setTitle().", e);
			e.printStackTrace();
		}
	}//----------------------------------------------------------------------------------------------------
	
	/**
	 * Drops the close listener before removing the children, so the detached button no longer
	 * refers back to the dialog that set it.
	 */
	public void release()
	{
		this.closeButton.setOnClickListener(null);
		
		this.removeAllViews();
	}

}
