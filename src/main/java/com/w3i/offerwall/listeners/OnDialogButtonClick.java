package com.w3i.offerwall.listeners;

import android.content.DialogInterface;

/**
 * Hears the buttons of a CustomAlertDialog.
 */
public interface OnDialogButtonClick extends DialogInterface.OnClickListener {
}
