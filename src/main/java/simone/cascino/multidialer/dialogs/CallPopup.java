/*
 * A dialog that lists a contact's numbers so the user can choose which one to call. The contact
 * arrives as a Parcelable argument set by CreateInstance. A tap places the call through StartCall;
 * a long press forwards the number to the host activity through OnDialogAction and closes the
 * dialog.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.adapter.CallingListAdapter;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;

public class CallPopup extends DialogFragment{

	private OnDialogAction callback;
	
	
	/**
	 * Stores the contact in the arguments so that onCreateDialog can read it back, including after
	 * the fragment is recreated.
	 */
	public static CallPopup CreateInstance(Contact contact){
		CallPopup cp = new CallPopup();
		Bundle b = new Bundle();
		b.putParcelable("contact", contact);
		cp.setArguments(b);
		return cp;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnDialogAction, or this cast throws ClassCastException.
		callback = (OnDialogAction) activity;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final Contact contact = getArguments().getParcelable("contact");
		int themes = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("themes",0);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inf = LayoutInflater.from(getActivity());
        View v = inf.inflate(R.layout.dialog_calling_list, null);
        builder.setView(v);
        
        builder.setCancelable(true);
		
		CallingListAdapter callingAdapter = new CallingListAdapter(getActivity(), contact,false);
        ListView callingListView = (ListView) v.findViewById(R.id.callingList);
        TextView title = (TextView) v.findViewById(R.id.title);
    
        ThemeApplier.applyTextColor(title, themes);
        // The theme background is applied to the list itself rather than to a root layout.
        ThemeApplier.applyBackgorund(callingListView, themes);
        
        title.setText(getString(R.string.callingDialogTitle));
        callingListView.setAdapter(callingAdapter);
        
        callingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes contact.getNumber(), which assumes the adapter shows
				// the numbers in that order.
				StartCall.call(getActivity(), contact.getNumber().get(position));
			}
		});
        
        callingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The host is notified before the dialog is dismissed, and returning true stops
				// the long press from also counting as a click.
				callback.onCallDialogLongClick(contact.getNumber().get(position));
				CallPopup.this.dismiss();
				return true;
			}
		});
		
		return builder.create();
	}
}
