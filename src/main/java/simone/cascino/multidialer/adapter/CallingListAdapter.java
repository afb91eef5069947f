/*
 * Shows each phone number of one Contact as a row of item_calling_list, labelled with the entry at
 * the same index of the contact's label list, so labels must be at least as long as numbers. Each
 * row can start an SMS to its number, and when the airView preference is on, hovering a row for
 * hoverDelay milliseconds passes that number to the hosting OnAirAction context.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.interfaces.OnAirAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.SendSms;

public class CallingListAdapter extends BaseAdapter {

	private Context c;
	private Contact contact;
	private boolean isBadge;
	private OnAirAction callback;
	private boolean airViewEnabled;
	private int hoverDelay;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param contact
	 * @param isBadge
	 */
	public CallingListAdapter(Context c, Contact contact, boolean isBadge) {
		this.c = c;
		this.contact = contact;
		this.isBadge = isBadge;
		
		// The context must implement OnAirAction or construction fails with ClassCastException.
		callback = (OnAirAction)c;
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		airViewEnabled = pref.getBoolean("airView", false);
		hoverDelay = pref.getInt("hover_delay", 500); //Hover action delay
	}

	@Override
	public int getCount() {
		// One row per stored number; the label list is not counted.
		return contact.getNumber().size();
	}

	@Override
	public Object getItem(int position) {
		return contact.getNumber().get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_calling_list, null);

			holder = new ViewHolder();

			holder.number = (TextView) v.findViewById(R.id.number);
			holder.sms = (ImageView) v.findViewById(R.id.sms);
			holder.root = (LinearLayout) v.findViewById(R.id.root);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();

		}

		// Label and number share one TextView, on two lines.
		holder.number.setText(contact.getLabel().get(position) + "\n"
				+ contact.getNumber().get(position)); //Set the number

		// When isBadge is false the row offers no SMS button.
		if (!isBadge) //Hide the SMS button
			holder.sms.setVisibility(View.GONE);

		holder.sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SendSms.send(c, contact.getNumber().get(position)); //Start the sms client

			}
		});

		//If enabled, manage hover actions
		if(airViewEnabled) {		
			
			// Each bind makes its own Handler and Runnable, so the pending callback reports the
			// number at this position.
			final Handler handler = new Handler();
			
			final Runnable runnable = new Runnable() {

				@Override
				public void run() {
					callback.onNumberListHover(contact.getNumber().get(position));
				}
			};
			
			holder.root.setOnHoverListener(new View.OnHoverListener() {
	
				@Override
				public boolean onHover(View v, MotionEvent event) {
	
					int action = event.getActionMasked();
	
					switch (action) {
	
					// Hover enter marks the row pressed and schedules the callback after
					// hoverDelay milliseconds, default 500; hover exit unmarks it and cancels the
					// callback, so a brief pass over the row reports nothing.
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

		TextView number;
		ImageView sms;
		LinearLayout root;
	}

}
