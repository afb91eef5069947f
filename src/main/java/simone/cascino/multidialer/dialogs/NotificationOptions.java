/*
 * Shows a themed dialog with one checkbox for the mini dialer setting, kept in the default shared
 * preferences under "miniD". Pressing the dismiss text saves the checkbox state under the same key
 * and then restarts MainActivity. Cancelling by back or outside touch closes the dialog without
 * saving anything. The second text view opens an external store page and changes no setting.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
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

public class NotificationOptions extends DialogFragment{

	private SharedPreferences pref;

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final int themes = pref.getInt("themes", 0);
		// Defaults to false when the key has never been written, so a fresh install starts with
		// the box unchecked.
		miniDialerEnabled = pref.getBoolean("miniD", false);


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inf = LayoutInflater.from(getActivity());
		View v = inf.inflate(R.layout.dialog_notification, null);
		builder.setView(v);
		builder.setCancelable(true);
		LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
		TextView title = (TextView) v.findViewById(R.id.title);
		ThemeApplier.applyTextColor(title, themes);
		ThemeApplier.applyBackgorund(root, themes);

		CheckBox miniDialerCheck = (CheckBox) v.findViewById(R.id.miniDialerCheck);
		
		TextView unsupported = (TextView) v.findViewById(R.id.unsupported);
		
		TextView plus = (TextView) v.findViewById(R.id.plus);
		TextView dismiss = (TextView) v.findViewById(R.id.dismiss);
		
		// Below Jelly Bean the checkbox is hidden and a notice is shown instead. The hidden box
		// still holds the stored value, so dismissing writes that value back unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			miniDialerCheck.setVisibility(View.GONE);
			unsupported.setVisibility(View.VISIBLE);
		}


		miniDialerCheck.setChecked(miniDialerEnabled);

		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saved before restart(), and commit() is synchronous, so the value is written
				// before the new MainActivity is started.
				salvachange("miniD", miniDialerCheck.isChecked());

				dismiss();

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

	private boolean miniDialerEnabled;


	private void proVersion() {

		// ACTION_VIEW on a web address lets the system choose an app to open it. startActivity
		// throws ActivityNotFoundException if no app can handle it.
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.multidialerplus"));

		startActivity(in);

	}


	private void restart() {

		dismiss();

		// The Intent is built from the host activity before finish(), and the new MainActivity is
		// then started from that same finished activity.
		Intent in = new Intent(getActivity(), MainActivity.class);

		getActivity().finish();

		getActivity().startActivity(in);
	}



	private void salvachange(String key, boolean value) {

		// Each call makes its own editor and commits one key. The boolean result of commit() is
		// not checked.
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(key, value);

		editor.commit();
	}
}
