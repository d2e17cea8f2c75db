/*
 * Click handler that asks PasswordActivity to check the entered password through checkPassword.
 */
package com.welmenex.parnian;

import android.view.View;

final class PasswordButtonListener implements View.OnClickListener {

	final PasswordActivity activity;

	PasswordButtonListener(PasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.checkPassword();
	}

}
