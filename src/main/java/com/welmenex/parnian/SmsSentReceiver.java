package com.welmenex.parnian;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Reports the result of one sent SMS, closes its progress dialog and tells the app whether it went
 * out.
 */
final class SmsSentReceiver extends BroadcastReceiver {

	final Parnian parnian;
	private final ProgressDialog progressDialog;
	private boolean smsSent = false;

	SmsSentReceiver(Parnian parnian, ProgressDialog progressDialog) {
		this.parnian = parnian;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
			// -1 is the value of Activity.RESULT_OK.
			case -1:
				Toast.makeText(parnian, "SMS sent", 0).show();
				// Once set this stays true, so later broadcasts to the same receiver also count as
				// sent.
				smsSent = true;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE: // 1
				Toast.makeText(parnian, "Generic failure", 0).show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF: // 2
				Toast.makeText(parnian, "Radio off", 0).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU: // 3
				Toast.makeText(parnian, "Null PDU", 0).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE: // 4
				Toast.makeText(parnian, "No service", 0).show();
				break;
		}
		// Runs for every result code, including unknown ones, before the dialog is dismissed.
		parnian.unregisterReceiver(this);
		Parnian.resetSmsSending(parnian);
		progressDialog.dismiss();
		if (smsSent) {
			Parnian.markSubscriptionSent(parnian);
		} else
			Parnian.showSubscriptionError(parnian);
	}

}
