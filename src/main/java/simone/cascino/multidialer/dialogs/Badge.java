/*
 * A dialog card for one contact, which is passed in as a Parcelable argument: it shows the name,
 * the large photo and the contact's numbers through CallingListAdapter. Tapping a number calls it.
 * A long press hands the number to the host activity through OnDialogAction and closes the dialog.
 * Tapping the photo or the name opens the contact's URI with ACTION_VIEW. With air view on,
 * hovering over the dismiss view for hoverDelay milliseconds closes the dialog.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.adapter.CallingListAdapter;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;

public class Badge extends DialogFragment{

	private OnDialogAction callback;
	
	/**
	 * The contact goes into the argument bundle, which the framework keeps when it recreates the
	 * fragment, so instances should be made through this factory.
	 */
	public static Badge CreateInstance(Contact contact){
		Badge badge = new Badge();
		Bundle b = new Bundle();
		b.putParcelable("contact", contact);
		badge.setArguments(b);
		return badge;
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
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final int themes = pref.getInt("themes",0);
		final boolean airViewEnabled = pref.getBoolean("airView",false);
		final int hoverDelay = pref.getInt("hover_delay",500);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inf = LayoutInflater.from(getActivity());
        final View v = inf.inflate(R.layout.dialog_badge, null);
        builder.setView(v);
        
        builder.setCancelable(true);
        
        LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
		final TextView title = (TextView) v.findViewById(R.id.title);
		final TextView dismiss = (TextView) v.findViewById(R.id.dismiss);
		
		ThemeApplier.applyBackgorund(root, themes);
		ThemeApplier.applyTextColor(title, themes);
		title.setText(contact.getName());
		
		ImageView image = (ImageView) v.findViewById(R.id.image);
		// If parsing or loading the photo URI throws any exception, the generic empty_contact
		// drawable is shown instead.
		try{
			image.setImageURI(Uri.parse(contact.getLargePhotoUri()));
		}catch(Exception e){
			image.setImageDrawable(getResources().getDrawable(R.drawable.empty_contact));
		}
		
		CallingListAdapter callingAdapter = new CallingListAdapter(getActivity(), contact,true);
        final ListView callingListView = (ListView) v.findViewById(R.id.callingList);  
        callingListView.setAdapter(callingAdapter);
        callingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes contact.getNumber() directly, so the adapter's rows
				// must follow the same order as that list.
				StartCall.call(getActivity(), contact.getNumber().get(position));
				
			}
		});
        callingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				callback.onCallDialogLongClick(contact.getNumber().get(position));
				Badge.this.dismiss();
				return true;
			}
		});
        
        image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewContact(contact);
			}

			
		});
        
        title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewContact(contact);
			}
		});
        
        dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Badge.this.dismiss();
			}
		});
        
        if(airViewEnabled)
        	dismiss.setOnHoverListener(new View.OnHoverListener() {
				@Override
				public boolean onHover(View v, MotionEvent event) {
					switch(event.getActionMasked()){
						case MotionEvent.ACTION_HOVER_ENTER:
							dismiss.setPressed(true);
						    // The runnable is anonymous, so it can't be removed on its own; EXIT
						    // clears it with removeCallbacksAndMessages(null), which drops every
						    // pending item on this handler.
						    handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Badge.this.dismiss();
								}
							},hoverDelay);		
							break;
						case MotionEvent.ACTION_HOVER_EXIT:
							dismiss.setPressed(false);
						    handler.removeCallbacksAndMessages(null);
							break;
					}
					return true;
				}
			});
        
		return builder.create();
	}

	/**
	 * This needs an app that can handle ACTION_VIEW for the contact URI; otherwise startActivity
	 * throws ActivityNotFoundException.
	 */
	private void viewContact(Contact contact) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(contact.getContactUri()));
		startActivity(i);
	}
	/**
	 * Created together with the fragment, so it posts to the looper of the thread that constructs
	 * the fragment. The hover listener shares it across all hover events.
	 */
	private Handler handler = new Handler();
}
