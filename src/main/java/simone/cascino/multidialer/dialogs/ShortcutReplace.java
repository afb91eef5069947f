/*
 * Asks what to do when a shortcut slot that already holds a number is given a new one. The old
 * number, slot label and new number arrive as fragment arguments and are shown in a themed dialog.
 * One action calls the old number through StartCall and leaves the slot unchanged. The other
 * commits the new number under the slot key, confirms with a toast and closes. Neither action
 * notifies the host activity.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;

public class ShortcutReplace extends DialogFragment{

	/**
	 * button is both shown in the label and used as the preference key that replace writes to.
	 */
	public static ShortcutReplace CreateInstance(String oldNum, String button,String newNum){

		ShortcutReplace sReplace = new ShortcutReplace();

		Bundle args = new Bundle();

		args.putString("old_num", oldNum);
		args.putString("button", button);
		args.putString("new_num", newNum);

		sReplace.setArguments(args);

		return sReplace;
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle args = getArguments();
		final String oldNum = args.getString("old_num");
		final String button = args.getString("button");
		final String newNum = args.getString("new_num");	

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final int themes = pref.getInt("themes", 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inf = LayoutInflater.from(getActivity());

		View v = inf.inflate(R.layout.dialog_replace, null);

		builder.setView(v);

		builder.setCancelable(true);

		LinearLayout buttons = (LinearLayout) v.findViewById(R.id.buttons);
		TextView old = (TextView) v.findViewById(R.id.old);
		TextView oldNumber = (TextView) v.findViewById(R.id.oldNumber);
		TextView newLabel = (TextView) v.findViewById(R.id.newNum);
		TextView newNumber = (TextView) v.findViewById(R.id.newNumber);
		TextView call = (TextView) v.findViewById(R.id.call);
		TextView replace = (TextView) v.findViewById(R.id.replace);

		// Only the button row gets the theme background, and only the four labels get the theme
		// text colour.
		ThemeApplier.applyBackgorund(buttons, themes);
		ThemeApplier.applyTextColor(old,themes);
		ThemeApplier.applyTextColor(oldNumber,themes);
		ThemeApplier.applyTextColor(newLabel,themes);
		ThemeApplier.applyTextColor(newNumber,themes);

		// Builds the label from the localized prefix; for button "3" it reads the prefix, a space,
		// "3" and a colon.
		old.setText(getString(R.string.oldNum)+" "+button+":");
		oldNumber.setText(oldNum);
		newNumber.setText(newNum);
		
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Calls the number currently stored in the slot; the new number is discarded and
				// nothing is saved.
				StartCall.call(getActivity(), oldNum);
				
				dismiss();

			}
		});
		
		replace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Commits before the toast and dismiss, overwriting whatever the slot held.
				salvasett(button, newNum);
				Toast.makeText(getActivity(), getString(R.string.replaced), Toast.LENGTH_SHORT).show();
				dismiss();

			}
		});

		return builder.create();
	}

	public void salvasett(String key, String value) {

		// No field keeps the preferences here, so each call reads the default preferences afresh.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
