/*
 * Lists Contact objects as rows of item_contact showing the name and a circular photo loaded by
 * ImageTask from the contact's photo URI. Rows are recycled through a ViewHolder kept in the view
 * tag. When the airView preference is on, holding a hover over a row for hoverDelay milliseconds
 * hands the whole Contact to the OnAirAction context through onContactListHover.
 */
package simone.cascino.multidialer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.interfaces.OnAirAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.ImageTask;

public class ContactAdapter extends BaseAdapter {

	private Context c;
	private boolean airViewEnabled;
	private int hoverDelay;
	private OnAirAction callback;
	private ArrayList<Contact> contacts;

	/**
	 * Constuctor
	 * 
	 * @param c
	 * @param contacts
	 */
	public ContactAdapter(Context c, ArrayList<Contact> contacts) {
		this.c = c;
		this.contacts = contacts;
		
		// Requires the context to implement OnAirAction; otherwise the cast throws
		// ClassCastException.
		callback = (OnAirAction)c;
		
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        airViewEnabled = pref.getBoolean("airView", false);
        hoverDelay = pref.getInt("hover_delay", 500); //Hover action delay
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		final ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_contact, null);

			holder = new ViewHolder();

			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.pict = (CircleImageView) v.findViewById(R.id.pict);
			holder.root = (LinearLayout) v.findViewById(R.id.root);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
	    String name = contacts.get(position).getName();
	    String photoUri = contacts.get(position).getPhotoUri();
		
		holder.nameView.setText(name); //Set the name

		// Clears the image a recycled row may still show from its previous contact before the new
		// photo is requested.
		holder.pict.setImageDrawable(null);
		new ImageTask(c, holder.pict).execute(photoUri);

		//If enabled, manage hover actions
		if(airViewEnabled) {		
			
			// Each bind makes its own Handler and Runnable, so the callback reports the contact at
			// this position.
			final Handler handler = new Handler();
			
			final Runnable runnable = new Runnable() {

				@Override
				public void run() {
					callback.onContactListHover(contacts.get(position));
				}
			};
			
			holder.root.setOnHoverListener(new View.OnHoverListener() {
	
				@Override
				public boolean onHover(View v, MotionEvent event) {
	
					int action = event.getActionMasked();
	
					switch (action) {
	
					// Enter posts the callback after hoverDelay milliseconds and marks the row
					// pressed; exit unmarks it and removes the pending callback if it has not run
					// yet.
					case MotionEvent.ACTION_HOVER_ENTER:
						holder.root.setPressed(true);
						handler.postDelayed(runnable, hoverDelay);
						break;
	
					case MotionEvent.ACTION_HOVER_EXIT:
						holder.root.setPressed(false);
			            handler.removeCallbacks(runnable);
						break;
					}
	
					return true;
				}
			});
			
		}

		return v;

	}

	//Views Holder
	private static class ViewHolder {
		TextView nameView;
		CircleImageView pict;
		LinearLayout root;
	}

}
