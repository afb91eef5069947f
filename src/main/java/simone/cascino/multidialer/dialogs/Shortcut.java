/*
 * Lists the nine shortcut slots in a themed dialog. Their numbers are stored as strings under the
 * preference keys "1" to "9". Tapping a row reports that slot's key to the host activity through
 * OnDialogAction. The dialog stays open until the dismiss text is pressed.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.adapter.ShortcutAdapter;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.ThemeApplier;

public class Shortcut extends DialogFragment {

	private OnDialogAction callback;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// The host activity must implement OnDialogAction; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		callback = (OnDialogAction) activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		int themes = pref.getInt("themes", 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inf = LayoutInflater.from(getActivity());

		View v = inf.inflate(R.layout.dialog_shortcut, null);

		builder.setView(v);

		builder.setCancelable(true);
		
		// Fills n1..n9 before they are packed into the array, so the array order matches the slot
		// keys: index 0 holds key "1".
		getNumbersFromPreferences(pref);
		
		String[] shortcutValues = {n1,n2,n3,n4,n5,n6,n7,n8,n9};

		ShortcutAdapter adapter = new ShortcutAdapter(getActivity(), shortcutValues);
		
		TextView title = (TextView) v.findViewById(R.id.title);

		LinearLayout root = (LinearLayout) v.findViewById(R.id.root);

		TextView dismiss = (TextView) v.findViewById(R.id.dismiss);

		ThemeApplier.applyBackgorund(root, themes);
		ThemeApplier.applyTextColor(title, themes);
		
		ListView listShortcut = (ListView) v.findViewById(R.id.listShortcut);
		
		listShortcut.setAdapter(adapter);

		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();

			}
		});

		listShortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions start at zero while slot keys start at "1", so tapping the third
				// row passes "3".
				callback.onShortcutPositionChoosed(""+(position+1));
				
			}

		});

		return builder.create();
	}

	private String n1,n2,n3,n4,n5,n6,n7,n8,n9;
	
	/**
	 * An unset slot reads as an empty string, not null, so the adapter always receives nine
	 * non-null values.
	 */
	private void getNumbersFromPreferences(SharedPreferences pref) {
		
		n1 = pref.getString("1", "");
		n2 = pref.getString("2", "");
		n3 = pref.getString("3", "");
		n4 = pref.getString("4", "");
		n5 = pref.getString("5", "");
		n6 = pref.getString("6", "");
		n7 = pref.getString("7", "");
		n8 = pref.getString("8", "");
		n9 = pref.getString("9", "");
		
	}
}
