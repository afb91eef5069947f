/*
 * Deletes call-log entries with one tap: all of them, or only the incoming, outgoing, missed or
 * rejected ones. Each button deletes through the ContentResolver on CallLog.Calls.CONTENT_URI,
 * shows a toast with the number of rows removed, and then calls the host's onDeleteLogAction. The
 * dialog stays open after a delete and closes only through the dismiss label, back, or an outside
 * touch. The host activity must implement OnDialogAction.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.ThemeApplier;

public class LogDelete extends DialogFragment {

/**
 * The host activity, set in onAttach; every delete button notifies it after deleting.
 */
private OnDialogAction callback;
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The cast throws ClassCastException as soon as the dialog is attached to a host that does
		// not implement OnDialogAction, not on the first click.
		callback=(OnDialogAction)activity;
		
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		int themes=pref.getInt("themes", 0);
		
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity());
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View v = mInflater.inflate(R.layout.dialog_log_delete, null);
		builder.setView(v);
		builder.setCancelable(true);

		//ELEMENTS
		TextView title=(TextView)v.findViewById(R.id.title);
		TextView deleteAll = (TextView) v.findViewById(R.id.deleteAll);
		TextView deleteOutgoing = (TextView) v.findViewById(R.id.deleteOutgoing);
		TextView deleteIncoming = (TextView) v.findViewById(R.id.deleteIncoming);
		TextView deleteMissed = (TextView) v.findViewById(R.id.deleteMissed);
		TextView deleteRejected = (TextView) v.findViewById(R.id.deleteRejected);
		TextView dismiss = (TextView) v.findViewById(R.id.dismiss);
		LinearLayout root=(LinearLayout)v.findViewById(R.id.root);
		
		ThemeApplier.applyTextColor(title, themes);
		ThemeApplier.applyBackgorund(root, themes);
		
		deleteAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null selection matches every row, so this clears the whole log. delete returns
				// the row count, so 12 removed rows give a toast of "12 " followed by the delete
				// string. Writing to the call log requires the WRITE_CALL_LOG permission.
				int res = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
				Toast.makeText(getActivity(),res + " " + getString(R.string.delete), Toast.LENGTH_SHORT).show();
				callback.onDeleteLogAction();
			}
		});

		deleteIncoming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// 1 is CallLog.Calls.INCOMING_TYPE. The value is written into the selection
				// literally, so no selection arguments are needed.
				int res = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE+" = 1", null);				
				Toast.makeText(getActivity(),res + " " + getString(R.string.delete), Toast.LENGTH_SHORT).show();
				callback.onDeleteLogAction();
			}
		});
		
		deleteOutgoing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 2 is CallLog.Calls.OUTGOING_TYPE.
				int res = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE+" = 2", null);
				Toast.makeText(getActivity(),res + " " + getString(R.string.delete), Toast.LENGTH_SHORT).show();
				callback.onDeleteLogAction();
			}
		});
		
		deleteMissed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 3 is CallLog.Calls.MISSED_TYPE.
				int res = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE+" = 3", null);
				Toast.makeText(getActivity(),res + " " + getString(R.string.delete), Toast.LENGTH_SHORT).show();
				callback.onDeleteLogAction();
			}
		});
		
		deleteRejected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// 5 is CallLog.Calls.REJECTED_TYPE; 4, the voicemail type, is not offered by any
				// button.
				int res = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE+" = 5", null);
				Toast.makeText(getActivity(),res + " " + getString(R.string.delete), Toast.LENGTH_SHORT).show();
				callback.onDeleteLogAction();
			}
		});
		
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		

		return builder.create();
	}

}
