/*
 * Callbacks receiving the DialogFragment whose positive or negative action was chosen.
 */
package com.beltavan.fuelmeter.interfaces;

import android.support.v4.app.DialogFragment;

public interface IDialogListener {	
	public void onDialogPositiveClick(DialogFragment dialog);
	public void onDialogNegativeClick(DialogFragment dialog);
}
