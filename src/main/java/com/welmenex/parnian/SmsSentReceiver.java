/*
 * Handles the sent-status broadcast for the subscription SMS. It shows a toast for the result
 * code, unregisters itself, resets the sending state and dismisses the progress dialog. It then
 * records the subscription as sent on RESULT_OK, or shows the subscription error otherwise.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

final class SmsSentReceiver extends BroadcastReceiver {

	final Parnian parnian;
	private final ProgressDialog progressDialog;
	/**
	 * Set only on RESULT_OK; every other code, including ones with no case, leads to
	 * showSubscriptionError.
	 */
	private boolean smsSent = false;

	SmsSentReceiver(Parnian parnian, ProgressDialog progressDialog) {
		this.parnian = parnian;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(parnian, "SMS sent", Toast.LENGTH_SHORT).show();
				smsSent = true;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE: // 1
				Toast.makeText(parnian, "Generic failure", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF: // 2
				Toast.makeText(parnian, "Radio off", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU: // 3
				Toast.makeText(parnian, "Null PDU", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE: // 4
				Toast.makeText(parnian, "No service", Toast.LENGTH_SHORT).show();
				break;
		}
		// Unregistering first means later broadcasts no longer reach this receiver or its dialog.
		parnian.unregisterReceiver(this);
		Parnian.resetSmsSending(parnian);
		progressDialog.dismiss();
		if (smsSent) {
			Parnian.markSubscriptionSent(parnian);
		} else
			Parnian.showSubscriptionError(parnian);
	}

}
