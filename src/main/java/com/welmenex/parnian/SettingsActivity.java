/*
 * Lets the user choose the reading font, size, font color and background color, writing each
 * choice to the default shared preferences at once and setting changed. FontListLoader lists the
 * font names on a background thread, and FontListUpdater then fills the widgets on the UI thread,
 * including the stored values. Back returns RESULT_OK when anything changed and RESULT_CANCELED
 * otherwise, so the caller can reload. Music pauses on any pause except an exit with Back.
 */
package com.welmenex.parnian;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.parnian.ahlebait.R;

import ir.privavik.AdvancedActivity;
import ir.privavik.MusicManager;
import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsActivity extends AdvancedActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	Spinner fontSpinner;
	ArrayAdapter fontAdapter;
	SeekBar sizeSeek;
	ImageView fontColorShape;
	ImageView backColorShape;
	TextView previewText;
	SharedPreferences prefs;
	private boolean leaving;

	private Thread fontLoader;

	/**
	 * Null until FontListLoader finishes, and still null if listing the assets fails.
	 */
	String[] fontNames;
	boolean changed = false;

	/**
	 * A null name is ignored; otherwise the preview switches to that font and the name is stored
	 * under ContentFontName.
	 */
	void applyFont(String fontName) {
		if (fontName != null) {
			previewText.setTypeface(loadFont(fontName));
			prefs.edit().putString("ContentFontName", fontName).commit();
			changed = true;
		}
	}

	/**
	 * The color picker opens with the stored color, or with the color the swatch shows when
	 * nothing is stored.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.settings_font_color_shape) {
			new AmbilWarnaDialog(this, prefs.getInt(
					"ContentFontColor", Color.BLACK), new FontColorListener(
						this)).show();
		} else if (v.getId() == R.id.settings_back_color_shape) {
			new AmbilWarnaDialog(this, prefs.getInt(
					"ContentBackColor", Color.WHITE), new BackColorListener(
						this)).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutByName("_settings");
		leaving = true;

		// prefs has to be set before the loader thread starts, because FontListUpdater reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		fontAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item);

		fontSpinner = (Spinner) findViewById(R.id.settings_font_spinner);
		fontSpinner.setAdapter(fontAdapter);
		fontAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		previewText = (TextView) findViewById(R.id.settings_font_preview);
		sizeSeek = (SeekBar) findViewById(R.id.settings_font_size_seek);
		sizeSeek.setOnSeekBarChangeListener(this);
		fontSpinner
				.setOnItemSelectedListener(new SettingsItemSelectedListener(
						this));
		
		fontColorShape = (ImageView) findViewById(R.id.settings_font_color_shape);
		fontColorShape.setOnClickListener(this);
		backColorShape = (ImageView) findViewById(R.id.settings_back_color_shape);
		backColorShape.setOnClickListener(this);

		// Started last, so every field the updater touches is already set.
		fontLoader = new FontListLoader(this);
		fontLoader.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leaving = true;
			// Font, size, font color and background color changes set changed.
			if (changed)
				setResult(RESULT_OK);
			else
				setResult(RESULT_CANCELED);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!leaving)
			MusicManager.pauseMusic();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 maps to size 8, e.g. progress 24 stores 32, which is the default.
		previewText.setTextSize(progress + 8);
		prefs.edit().putInt("ContentFontSize", progress + 8).commit();
		changed = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		leaving = false;
		MusicManager.playMusic(getApplicationContext());
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
