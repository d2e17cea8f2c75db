/*
 * Dialog button handler that starts sending the subscription SMS through
 * Parnian.sendSubscriptionSms, whichever button index it receives.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final Parnian parnian;

	ConfirmDialogListener(Parnian parnian) {
		this.parnian = parnian;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Parnian.sendSubscriptionSms(parnian);
	}

}
