/*
 * Edits a group of dialer settings kept in the default shared preferences: seven boolean flags
 * shown as checkboxes, and three integers (number size, vibration strength, alpha) shown as seek
 * bars with live value labels. Stored values are loaded into fields and widgets when the dialog is
 * built, and the seek bar listeners keep the number size and vibration fields current while the
 * user drags. Only the dismiss text writes anything: it copies every checkbox into its field,
 * saves all ten values and restarts MainActivity. Cancelling the dialog discards every change.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import simone.cascino.multidialer.MainActivity;
import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.ThemeApplier;

public class OtherOptions extends DialogFragment{

	private SharedPreferences pref;
	
	@SuppressLint("InflateParams")
	@Override	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final int themes = pref.getInt("themes", 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inf = LayoutInflater.from(getActivity());
		
		View v = inf.inflate(R.layout.dialog_other, null);
		
		builder.setView(v);
		
		builder.setCancelable(true);
		
		// Alpha has no field. Its stored value is only used to fill the widgets, and the value
		// saved later is read straight from the seek bar.
		int alpha = pref.getInt("alpha", 255);
		
		// Each getter's second argument is used when the key is absent; on first run this gives
		// vibration 20, number size 25 and alpha 255.
		vibrationStrenght = pref.getInt("vibrationStrenght", 20);
		
		numberSize = pref.getInt("numberSize", 25);
		
		noSimEnabled = pref.getBoolean("noSim", false);
		
		buttonsEnabled = pref.getBoolean("buttons", true);
		
		gestureTrayEnabled = pref.getBoolean("gestureTray", true);
		
		proximityEnabled = pref.getBoolean("proximity", false);
		
		roundInSuggestion = pref.getBoolean("roundInSuggestion", true);
		
		smsLogEnabled = pref.getBoolean("smsLogEnabled", true);
		
		sortBySurnameEnabled = pref.getBoolean("sortBySurname", false);
		
		SensorManager mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		
		// getDefaultSensor returns null when the device has no proximity sensor, and the proximity
		// listener below relies on that.
		final Sensor prox = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
		TextView title = (TextView) v.findViewById(R.id.title);
		ThemeApplier.applyTextColor(title, themes);
		ThemeApplier.applyBackgorund(root, themes);
		
		CheckBox buttons = (CheckBox) v.findViewById(R.id.buttons);
		CheckBox gestureTray = (CheckBox) v.findViewById(R.id.gestureTray);
		CheckBox proximity = (CheckBox) v.findViewById(R.id.proximity);
		CheckBox roundedSuggestion = (CheckBox) v.findViewById(R.id.roundedSuggestion);
		CheckBox smsInLog = (CheckBox) v.findViewById(R.id.smsInLog);
		CheckBox sortBySurname = (CheckBox) v.findViewById(R.id.sortBySurname);
		CheckBox noSim = (CheckBox) v.findViewById(R.id.noSim);
		
		SeekBar numberSizeSetter = (SeekBar) v.findViewById(R.id.numberSizeSetter);
		final SeekBar vibrationSetter = (SeekBar) v.findViewById(R.id.vibrationSetter);
		final SeekBar alphaSetter = (SeekBar) v.findViewById(R.id.alphaSetter);
		
		final TextView numberSizeView = (TextView) v.findViewById(R.id.numberSizeView);
		final TextView vibrationStrenghtView = (TextView) v.findViewById(R.id.vibrationStrenght);
		final TextView alphaValue = (TextView) v.findViewById(R.id.alphaValue);
		
		TextView dismiss = (TextView) v.findViewById(R.id.dismiss);
		
		numberSizeView.setText(""+numberSize);
		// The seek bar is offset by 16. A stored size of 25 gives progress 9, and progress 0
		// stands for size 16. The listener adds the offset back.
		numberSizeSetter.setProgress(numberSize-16);
		
		vibrationStrenghtView.setText(""+vibrationStrenght);
		// Vibration and alpha map one to one onto seek bar progress, with no offset.
		vibrationSetter.setProgress(vibrationStrenght);
		
		alphaValue.setText(""+alpha);
		alphaSetter.setProgress(alpha);

		// These initial values are set before any listener is attached, so loading the stored
		// state does not fire the proximity check or the seek bar callbacks.
		buttons.setChecked(buttonsEnabled);
		gestureTray.setChecked(gestureTrayEnabled);
		proximity.setChecked(proximityEnabled);
		roundedSuggestion.setChecked(roundInSuggestion);
		smsInLog.setChecked(smsLogEnabled);
		sortBySurname.setChecked(sortBySurnameEnabled);
		noSim.setChecked(noSimEnabled);

		proximity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Without a proximity sensor the box is forced back to unchecked and an error
				// toast is shown. As a result, the saved "proximity" flag stays false on such
				// devices.
				if (prox == null){
					proximity.setChecked(false);
					Toast.makeText(getActivity(), getString(R.string.errorProx),Toast.LENGTH_SHORT).show();
				}

			}
		});

		numberSizeSetter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: progress 4 gives numberSize 20, which is both shown and later saved.
				numberSize = progress + 16;
				numberSizeView.setText(""+numberSize);
			}
		});

		vibrationSetter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				vibrationStrenght = progress;
				vibrationStrenghtView.setText(""+vibrationStrenght);
			}
		});

		alphaSetter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the label changes here; the saved alpha is read from the seek bar on
				// dismiss.
				alphaValue.setText(""+progress);
			}
		});
		
		
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				dismiss();
				
				// The checkboxes have no listeners that track their state, so each flag field is
				// refreshed from its box right before saving.
				buttonsEnabled = buttons.isChecked();
				gestureTrayEnabled = gestureTray.isChecked();
				proximityEnabled = proximity.isChecked();
				roundInSuggestion = roundedSuggestion.isChecked();
				smsLogEnabled = smsInLog.isChecked();
				sortBySurnameEnabled = sortBySurname.isChecked();
				noSimEnabled = noSim.isChecked();
				
				// Each call creates and commits its own editor, so the ten values are written in
				// ten separate synchronous commits before restart() runs.
				salvachange("buttons", buttonsEnabled);
				salvachange("gestureTray", gestureTrayEnabled);
				salvachange("proximity", proximityEnabled);
				salvachange("roundInSuggestion", roundInSuggestion);
				salvachange("smsLogEnabled", smsLogEnabled);
				salvachange("sortBySurname", sortBySurnameEnabled);
				salvachange("noSim", noSimEnabled);
				
				// Integers go through salvaint. numberSize already carries the +16 offset, so
				// the real size is stored.
				salvaint("numberSize", numberSize);
				salvaint("vibrationStrenght", vibrationStrenght);
				salvaint("alpha", alphaSetter.getProgress());
					
				restart();

			}
		});

		return builder.create();
	}

	private boolean buttonsEnabled;
	private boolean gestureTrayEnabled;
	private boolean proximityEnabled;
	private boolean roundInSuggestion;
	private boolean smsLogEnabled;
	private boolean sortBySurnameEnabled;
	private boolean noSimEnabled;
	private int numberSize;
	private int vibrationStrenght;
	
	/**
	 * Dismisses the dialog, finishes the host activity and starts a new MainActivity from it.
	 */
	private void restart() {

		dismiss();
		
		Intent in = new Intent(getActivity(),MainActivity.class);

		getActivity().finish();

		getActivity().startActivity(in);
	}
	
	
	private void salvachange(String key, boolean value) {

		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(key, value);

		editor.commit();
	}
	
	/**
	 * Integer counterpart of salvachange. It commits one int under the given key.
	 */
	private void salvaint(String key, int value) {

		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(key, value);

		editor.commit();
	}


}
