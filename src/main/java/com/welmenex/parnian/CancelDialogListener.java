/*
 * Dialog button handler that exits the application through Parnian.exitApp on its Parnian,
 * whatever button index arrives.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final Parnian parnian;

	CancelDialogListener(Parnian parnian) {
		this.parnian = parnian;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Parnian.exitApp(parnian);
	}

}
