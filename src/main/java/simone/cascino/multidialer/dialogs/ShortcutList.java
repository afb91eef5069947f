/*
 * Lets the user choose which phone number to store in one shortcut slot. A factory packs the slot
 * key and a list of contacts into the fragment arguments. When the dialog is built, the contacts
 * are flattened into parallel name and phone lists with one row per number. Tapping a row commits
 * that number under the slot key, closes the dialog and then notifies the host activity through
 * OnDialogAction.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.adapter.ShortcutContactAdapter;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.ThemeApplier;

public class ShortcutList extends DialogFragment{

	private OnDialogAction callback;
	private SharedPreferences pref;
	
	/**
	 * The key and contacts travel in the arguments Bundle, which the framework restores when the
	 * fragment is re-created.
	 */
	public static ShortcutList CreateInstance(String key, ArrayList<Contact> contacts){
		
		ShortcutList sList = new ShortcutList();
		
		Bundle args = new Bundle();
		
		args.putString("key", key);
		args.putParcelableArrayList("contacts", contacts);
		
		sList.setArguments(args);
		
		return sList;
	}
	
	@Override	
	public void onAttach(Activity activity){
		
		super.onAttach(activity);
		
		// The host activity must implement OnDialogAction, or this cast throws ClassCastException.
		callback = (OnDialogAction)activity;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final String key = getArguments().getString("key");
		final ArrayList<Contact> contacts = getArguments().getParcelableArrayList("contacts");
	
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final int themes = pref.getInt("themes", 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inf = LayoutInflater.from(getActivity());
		
		View v = inf.inflate(R.layout.dialog_list_shortcut, null);
		
		builder.setView(v);
		
		builder.setCancelable(true);
		
		ListView root = (ListView) v.findViewById(R.id.root);
		
		TextView title = (TextView) v.findViewById(R.id.title);
		
		ThemeApplier.applyBackgorund(root, themes);
		ThemeApplier.applyTextColor(title, themes);

		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> phones = new ArrayList<String>();
		
		int l = contacts.size();
		
		// names and phones stay the same length and index-aligned, so a contact with two numbers
		// adds its name twice. Example: A with [a1, a2] and B with [b1] give names [A, A, B] and
		// phones [a1, a2, b1], so tapping row 1 selects a2.
		for (int i = 0; i < l; i++){
			
			Contact contact = contacts.get(i);
			
			ArrayList<String> numbers = contact.getNumber();
			
			int ln = numbers.size();
			
			for (int j = 0; j < ln; j++){
			
				names.add(contact.getName());
				phones.add(numbers.get(j));
				
			}
		
		}
		
		ShortcutContactAdapter shortcutAdapter = new ShortcutContactAdapter(getActivity(), names, phones);
		
		root.setAdapter(shortcutAdapter);
		
		root.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The number is committed before the callback fires, so the host already sees the
				// new value in preferences.
				salvasett(key, phones.get(position));

				dismiss();
				
				callback.onShortcutNumberChoosed();
				
			}
		});
		
		return builder.create();

	}
	
	public void salvasett(String key, String value) {

		// Fetches the default preferences again and overwrites the field before editing.
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
