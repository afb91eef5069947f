/*
 * Lets the user switch eight gesture options on or off: a Fill and an Empty flag for each of the
 * four sides. They are stored as boolean shared preferences that default to true. onCreateDialog
 * loads the flags into fields and mirrors them in checkboxes. Only the dismiss label reads the
 * checkboxes back, saves each flag through salvachange, and then calls restart to relaunch
 * MainActivity. Closing with back or an outside touch throws away any unsaved ticks, and the plus
 * label opens a store page through proVersion.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import simone.cascino.multidialer.MainActivity;
import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.ThemeApplier;

public class Gestures extends DialogFragment {

	public final static int LEFT = 0;
	public final static int RIGHT = 1;
	public final static int TOP = 2;
	public final static int BOTTOM = 3;

	/**
	 * Assigned in onCreateDialog and reused by salvachange, so salvachange must not run before the
	 * dialog is created or pref is still null.
	 */
	private SharedPreferences pref;

	/**
	 * Working copies of the eight preferences; each preference key is spelled exactly like its
	 * field name.
	 */
	private boolean rightFill;
	private boolean rightEmpty;
	private boolean leftFill;
	private boolean leftEmpty;
	private boolean topFill;
	private boolean topEmpty;
	private boolean bottomFill;
	private boolean bottomEmpty;

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		int themes=pref.getInt("themes", 0);
		
		rightFill=pref.getBoolean("rightFill", true);
		rightEmpty=pref.getBoolean("rightEmpty", true);
		leftFill=pref.getBoolean("leftFill", true);
		leftEmpty=pref.getBoolean("leftEmpty", true);
		topFill=pref.getBoolean("topFill", true);
		topEmpty=pref.getBoolean("topEmpty", true);
		bottomFill=pref.getBoolean("bottomFill", true);
		bottomEmpty=pref.getBoolean("bottomEmpty", true);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity());
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		
		View v = mInflater.inflate(R.layout.dialog_gesture, null);
		builder.setView(v);
		builder.setCancelable(true);

		// ELEMENTS
		final LinearLayout root=(LinearLayout)v.findViewById(R.id.root);
		TextView title=(TextView)v.findViewById(R.id.title);
		ThemeApplier.applyTextColor(title,themes);
		ThemeApplier.applyBackgorund(root, themes);
		
		TextView dismiss = (TextView) v.findViewById(R.id.dismiss);
		TextView plus = (TextView) v.findViewById(R.id.plus);

		final CheckBox topFillCheck = (CheckBox) v.findViewById(R.id.topFill);
		final CheckBox topEmptyCheck = (CheckBox) v.findViewById(R.id.topEmpty);
		final CheckBox bottomFillCheck = (CheckBox) v.findViewById(R.id.bottomFill);
		final CheckBox bottomEmptyCheck = (CheckBox) v.findViewById(R.id.bottomEmpty);
		final CheckBox rightFillCheck = (CheckBox) v.findViewById(R.id.rightFill);
		final CheckBox rightEmptyCheck = (CheckBox) v.findViewById(R.id.rightEmpty);
		final CheckBox leftFillCheck = (CheckBox) v.findViewById(R.id.leftFill);
		final CheckBox leftEmptyCheck = (CheckBox) v.findViewById(R.id.leftEmpty);

		topFillCheck.setChecked(topFill);
		topEmptyCheck.setChecked(topEmpty);
		bottomFillCheck.setChecked(bottomFill);
		bottomEmptyCheck.setChecked(bottomEmpty);
		rightFillCheck.setChecked(rightFill);
		rightEmptyCheck.setChecked(rightEmpty);
		leftFillCheck.setChecked(leftFill);
		leftEmptyCheck.setChecked(leftEmpty);

		// LISTENERS
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The checkbox views remain readable after dismiss(), so their states can still be
				// copied into the fields and then saved.
				topFill = topFillCheck.isChecked();
				topEmpty = topEmptyCheck.isChecked();
				bottomFill = bottomFillCheck.isChecked();
				bottomEmpty = bottomEmptyCheck.isChecked();
				rightFill = rightFillCheck.isChecked();
				rightEmpty = rightEmptyCheck.isChecked();
				leftFill = leftFillCheck.isChecked();
				leftEmpty = leftEmptyCheck.isChecked();
				
				salvachange("topFill", topFill);
				salvachange("topEmpty", topEmpty);
				salvachange("bottomFill", bottomFill);
				salvachange("bottomEmpty", bottomEmpty);
				salvachange("rightFill", rightFill);
				salvachange("rightEmpty", rightEmpty);
				salvachange("leftFill", leftFill);
				salvachange("leftEmpty", leftEmpty);
				
				// Runs only after all eight keys are written, so the relaunched activity starts
				// after the saves are on disk.
				restart();
			}
		});

		plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				proVersion();
			}
		});

		return builder.create();
	}

	/**
	 * Finishes the host activity and starts a new MainActivity, using the same activity reference
	 * for both calls.
	 */
	private void restart() {
		
		dismiss();
		Intent in = new Intent(getActivity(), MainActivity.class);
		getActivity().finish();
		getActivity().startActivity(in);
		
	}

	/**
	 * Opens a fixed store URL with ACTION_VIEW. If no installed app can handle it, startActivity
	 * throws ActivityNotFoundException.
	 */
	private void proVersion() {

		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.multidialerplus"));
		startActivity(in);

	}

	/**
	 * Each call opens its own editor, and commit() writes synchronously before returning, so
	 * saving the eight flags means eight separate writes.
	 */
	@SuppressLint("InflateParams")
	private void salvachange(String key,boolean value){
		
		SharedPreferences.Editor editor=pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
		
	}
	
}
