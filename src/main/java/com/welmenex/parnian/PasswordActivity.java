/*
 * Shows the password screen and, when the typed text equals AppConfig.password exactly, records
 * PasswordHasSaved and opens the main Parnian activity; otherwise it shows an error dialog and
 * stays open.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.parnian.ahlebait.R;
import com.welmenex.parnian.util.AppConfig;

import ir.privavik.AdvancedActivity;

public class PasswordActivity extends AdvancedActivity {

	EditText passwordEdit;
	View okButton;

	void checkPassword() {
		if (passwordEdit.getText().toString().equals(AppConfig.password)) {
			// SplashTimerThread skips the password screen on later starts only when
			// AppConfig.allowPasswordSave is also set.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext())
					.edit().putBoolean("PasswordHasSaved", true).commit();
			// Finishing removes this screen, so Back from Parnian does not return to it.
			finish();
			Intent intent = new Intent();
			intent.setClass(this, Parnian.class);
			startActivity(intent);
		} else {
			showConfirmDialog(R.string._pass_incorrect, 0, 0, null, null, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayoutByName("_password_query");

		passwordEdit = (EditText) findViewById(R.id.password_edit);
		okButton = findViewById(R.id.password_ok);

		okButton.setOnClickListener(new PasswordButtonListener(this));
	}

}
