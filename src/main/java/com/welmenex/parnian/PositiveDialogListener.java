/*
 * Dialog button handler that starts the subscription SMS through Parnian.sendSubscriptionSms, the
 * same action as ConfirmDialogListener, regardless of button index.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

final class PositiveDialogListener implements DialogInterface.OnClickListener {

	final Parnian parnian;

	PositiveDialogListener(Parnian parnian) {
		this.parnian = parnian;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Parnian.sendSubscriptionSms(parnian);
	}

}
