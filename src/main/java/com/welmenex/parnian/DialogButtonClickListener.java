/*
 * Forwards a click on a font-dialog button to ContentActivity.onDialogButtonClick, then dismisses
 * the dialog once the handler has run.
 */
package com.welmenex.parnian;

import android.view.View;

import ir.privavik.FontDialog;

final class DialogButtonClickListener implements View.OnClickListener {

	final ContentActivity content;
	private final FontDialog dialog;
	
	DialogButtonClickListener(ContentActivity contentActivity,
			FontDialog dlg) {
		content = contentActivity;
		dialog = dlg;

	}
	public final void onClick(View view) {
		ContentActivity.onDialogButtonClick(content, view);
		dialog.dismiss();
	}
}
