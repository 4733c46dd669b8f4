package com.w3i.offerwall.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.w3i.offerwall.listeners.OnDialogButtonClick;

/**
 * An alert with a title, a message, an icon and up to two buttons: the first text is the positive
 * button, the second the negative one, and an empty text gives no button.
 */
public class CustomAlertDialog extends AlertDialog {

	public CustomAlertDialog(Context context, String title, String message, String positiveText,
			String negativeText, Drawable icon, OnDialogButtonClick listener) {
		super(context);
		setTitle(title);
		setMessage(message);
		if (icon != null)
			setIcon(icon);
		// Null and empty both mean no button; the same listener is given to both buttons.
		if (positiveText != null && positiveText.length() > 0)
			setButton(BUTTON_POSITIVE, positiveText, listener);
		if (negativeText != null && negativeText.length() > 0)
			setButton(BUTTON_NEGATIVE, negativeText, listener);
	}
}
