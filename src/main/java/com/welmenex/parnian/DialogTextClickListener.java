/*
 * Passes a click, together with the dialog's edit text, to ContentActivity.onSelectionButtonClick
 * and then dismisses the dialog, so the handler runs while the dialog is still open.
 */
package com.welmenex.parnian;

import android.view.View;
import android.widget.EditText;

import ir.privavik.FontDialog;

final class DialogTextClickListener implements View.OnClickListener {

	final ContentActivity content;
	private final EditText editText;
	private final FontDialog dialog;
	
	DialogTextClickListener(ContentActivity contentActivity,
			EditText edit, FontDialog dlg) {
		content = contentActivity;
		editText = edit;
		dialog = dlg;
	}
	public final void onClick(View view) {
		ContentActivity.onSelectionButtonClick(content, view, editText);
		dialog.dismiss();
	}
}
