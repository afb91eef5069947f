/*
 * A dialog that edits the air gesture and air view settings, the hover action type and the hover
 * delay. It reads their current values from the default SharedPreferences, shows them in the
 * layout's controls and keeps the edits in fields. Only the dismiss view writes the values back;
 * it then restarts MainActivity so that code which reads these preferences only at construction
 * picks up the new values. Cancelling the dialog in any other way discards the changes.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import simone.cascino.multidialer.MainActivity;
import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.ThemeApplier;

public class AirControls extends DialogFragment{

	/**
	 * These are the values stored under the "hover_action" preference key.
	 */
	public static final int HOVER_CLICK = 0;
	public static final int HOVER_LONG_CLICK = 1;
	
	private SharedPreferences pref;
	
	/**
	 * Working copies of the settings; hoverDelay is updated live by the seek bar and saved only on
	 * dismiss.
	 */
	private boolean airGestureEnabled;
	private boolean airViewEnabled;
	private int hoverType;
	private int hoverDelay;
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int themes = pref.getInt("themes",0);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inf = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams")
		final View v = inf.inflate(R.layout.dialog_air_options, null);
        builder.setView(v);
        
        builder.setCancelable(true);
        
        airGestureEnabled = pref.getBoolean("airGesture",false);
        airViewEnabled = pref.getBoolean("airView",false);
        hoverType = pref.getInt("hover_action",HOVER_LONG_CLICK);
        hoverDelay = pref.getInt("hover_delay",500);
        // "#.#" keeps at most one decimal digit and drops a zero fraction, so 500 ms shows as
        // "0.5s" and 1000 ms as "1s".
        final DecimalFormat format = new DecimalFormat("#.#");
        String formatString = format.format((double)hoverDelay/1000)+"s";
        
        LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
		final TextView title = (TextView) v.findViewById(R.id.title);
		TextView dismiss = (TextView) v.findViewById(R.id.dismiss);
		final CheckBox airGesture = (CheckBox) v.findViewById(R.id.airGesture);
		final CheckBox airView = (CheckBox) v.findViewById(R.id.airView);
		final LinearLayout airLayout = (LinearLayout) v.findViewById(R.id.airLayout);
		final RadioGroup clickGroup = (RadioGroup) v.findViewById(R.id.clickGroup);
		final SeekBar delaySetter = (SeekBar) v.findViewById(R.id.delaySetter);
		final TextView delayValue = (TextView) v.findViewById(R.id.delayValue);
        
		ThemeApplier.applyTextColor(title, themes);
		ThemeApplier.applyBackgorund(root, themes);
        airGesture.setChecked(airGestureEnabled);
        airView.setChecked(airViewEnabled);
        if(hoverType == HOVER_CLICK)
        	clickGroup.check(R.id.clickRadio);
        else
        	clickGroup.check(R.id.longClickRadio);        	
        // The seek bar's progress is offset by 200, so progress 0 means 200 ms; the default of 500
        // ms sets progress 300.
        delaySetter.setProgress(hoverDelay-200);
        delayValue.setText(formatString);
        // The hover action and delay controls are shown only while air view is checked, and the
        // listener below keeps them in step with the checkbox.
        if(airViewEnabled)
        	airLayout.setVisibility(View.VISIBLE);
        else
        	airLayout.setVisibility(View.GONE);
        
        
        airView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					airLayout.setVisibility(View.VISIBLE);
				else
					airLayout.setVisibility(View.GONE);
			}
		});
        
        delaySetter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This is the inverse of the offset above; for example, progress 800 gives 1000 ms
				// and the label "1s".
				hoverDelay = progress+200;
				String formatString = format.format((double)hoverDelay/1000)+"s";
		        delayValue.setText(formatString);
			}
		}); 
        dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The values are still read from the views after dismiss(), because the final
					// locals keep the views alive.
					AirControls.this.dismiss();
					airGestureEnabled = airGesture.isChecked();
					airViewEnabled = airView.isChecked();
					// Any checked id other than clickRadio, including no choice at all, is saved
					// as a long click.
					if(clickGroup.getCheckedRadioButtonId() == R.id.clickRadio)
						salvaint("hover_action",HOVER_CLICK);
					else
						salvaint("hover_action",HOVER_LONG_CLICK);					
					salvaint("hover_delay",hoverDelay);
					salvachange("airGesture", airGestureEnabled);
					salvachange("airView", airViewEnabled);
					restart();
			}
		});

		return builder.create();
	}

	/**
	 * Finishes the current activity and starts a fresh MainActivity, so the new instance reads the
	 * settings that were just saved.
	 */
	private void restart() {
		this.dismiss();
		Intent in = new Intent(getActivity(),MainActivity.class);
		getActivity().finish();
		getActivity().startActivity(in);
	}
	
	private void salvachange(String key,boolean value){
		// commit() writes synchronously, so the value is stored before restart() starts the new
		// activity.
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key,value);
		editor.commit();
	}
	
	private void salvaint(String key,int value){
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key,value);
		editor.commit();
	}
}
