package com.w3i.offerwall.dialogs.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A dialog without a system title whose views are stacked vertically in the order they are added.
 */
public class BaseDialog extends Dialog {

	private LinearLayout content;

	public BaseDialog(Context context) {
		super(context);
		init();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		setContentView(content);
	}

	public void addView(View view, LinearLayout.LayoutParams params) {
		content.addView(view, params);
	}
}
