/*
 * Dialog button handler that exits the application through Parnian.exitApp, whatever button index
 * is passed.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

final class NegativeDialogListener implements DialogInterface.OnClickListener {

	final Parnian parnian;

	NegativeDialogListener(Parnian parnian) {
		this.parnian = parnian;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Parnian.exitApp(parnian);
	}

}
