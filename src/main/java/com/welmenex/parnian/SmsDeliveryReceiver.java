/*
 * Receiver for the SMS delivery report that shows a toast for delivered or not delivered, then
 * unregisters itself from the Parnian activity so it handles one broadcast.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class SmsDeliveryReceiver extends BroadcastReceiver {

	final Parnian parnian;

	SmsDeliveryReceiver(Parnian parnian) {
		this.parnian = parnian;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other result codes show no toast but still unregister the receiver.
		switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(parnian, "SMS delivered", Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED: // 0
				Toast.makeText(parnian, "SMS not delivered", Toast.LENGTH_SHORT).show();
				break;
		}
		parnian.unregisterReceiver(this);
	}

}
