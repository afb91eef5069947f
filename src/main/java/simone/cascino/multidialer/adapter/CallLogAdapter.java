/*
 * Binds a list of LogItem call-log entries to rows of the item_log layout, reusing inflated rows
 * through a ViewHolder kept in each row's tag. getView turns each entry's millisecond timestamp
 * into a day string and a time string. It hides the day header when the previous entry falls on
 * the same day, picks an icon by call type, and swaps in label text for empty names and numbers.
 * Row buttons send an SMS or delete the entry from both the system call log and the shared list.
 * When the airView preference is on, hovering a row for hoverDelay milliseconds reports its shown
 * number to the hosting context.
 */
package simone.cascino.multidialer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.interfaces.OnAirAction;
import simone.cascino.multidialer.util.LogItem;
import simone.cascino.multidialer.util.SendSms;
import simone.cascino.multidialer.util.ThemeApplier;
import simone.cascino.multidialer.util.TimeConversion;

public class CallLogAdapter extends BaseAdapter {

	private int themes;
	private Context c;
	private boolean smsEnabled;
	private boolean airViewEnabled;
	private int hoverDelay;
	private OnAirAction callback;
	
	/**
	 * The list shown by the adapter; it is shared with the caller and shrinks in place when a row
	 * is deleted.
	 */
	private ArrayList<LogItem> logItem;
	/**
	 * Formatted day of the row being bound and of the row before it; getView overwrites both on
	 * every call, so they only hold meaning during one call.
	 */
	private String data, dataPrevious;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param logItem
	 * @param themes
	 * @param smsEnabled
	 */
	public CallLogAdapter(Context c, ArrayList<LogItem> logItem, int themes,
			boolean smsEnabled) {
		this.c = c;
		this.logItem = logItem;
		this.themes = themes;
		this.smsEnabled = smsEnabled;
		
		// The context must implement OnAirAction, otherwise this cast throws ClassCastException
		// when the adapter is built.
		callback = (OnAirAction)c;
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		airViewEnabled = pref.getBoolean("airView", false);
		hoverDelay = pref.getInt("hover_delay", 500); //Hover action delay
	}

	@Override
	public int getCount() {
		return logItem.size();
	}

	@Override
	public Object getItem(int position) {
		return logItem.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		String type = logItem.get(position).getType();
		
		// getData holds the call time as a millisecond string; a non-numeric value makes
		// Long.parseLong throw.
		data = getDate(Long.parseLong(logItem.get(position).getData()), "dd/MMM/yyyy");
		String hour = getDate(Long.parseLong(logItem.get(position).getData()), "HH:mm:ss");
		final String numberForSms = logItem.get(position).getNumber();

		String number = numberForSms;
		String name = logItem.get(position).getName();		
		
		ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_log, null);

			holder = new ViewHolder();

			holder.root = (LinearLayout) v.findViewById(R.id.root);
			holder.nameView = (TextView) v.findViewById(R.id.nameView);
			holder.numberView = (TextView) v.findViewById(R.id.numberView);
			holder.durationView = (TextView) v.findViewById(R.id.durationView);
			holder.dataView = (TextView) v.findViewById(R.id.data);
			holder.typeView = (ImageView) v.findViewById(R.id.type);
			holder.sms = (ImageView) v.findViewById(R.id.sms);
			holder.delete = (ImageView) v.findViewById(R.id.delete);

			v.setTag(holder);
		} else {

			holder = (ViewHolder) v.getTag();

		}

		ThemeApplier.applyTextColor(holder.dataView, themes);

		// Reset to visible first, since a recycled row may have had its header hidden for a
		// previous entry.
		holder.dataView.setVisibility(View.VISIBLE);
		holder.dataView.setText(data);

		// The header is hidden when this entry's day matches the previous one, so entries at 09:00
		// and 18:00 on the same day show one header, above the first; position 0 always shows it.
		if (position > 0) {
			dataPrevious = getDate(
					Long.parseLong(logItem.get(position - 1).getData()),
					"dd/MMM/yyyy");
			if (data.equals(dataPrevious))
				holder.dataView.setVisibility(View.GONE);
		}

		// Cleared first so a recycled row keeps no icon when the type matches none of the cases
		// below.
		holder.typeView.setImageDrawable(null);
		
		// Only incoming and outgoing calls get the formatted duration appended to the time; missed
		// and rejected keep only the time, and any other type gets neither icon nor duration.
		switch (Integer.parseInt(type)) {

		case CallLog.Calls.INCOMING_TYPE:
			holder.typeView.setImageDrawable(c.getResources().getDrawable(R.drawable.ingoing));
			hour = hour + ", " + TimeConversion.convertionSeconds(logItem.get(position).getDuration());
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			holder.typeView.setImageDrawable(c.getResources().getDrawable(R.drawable.outgoing));
			hour = hour + ", " + TimeConversion.convertionSeconds(logItem.get(position).getDuration());
			break;
		case CallLog.Calls.MISSED_TYPE:
			holder.typeView.setImageDrawable(c.getResources().getDrawable(R.drawable.missed));
			break;
		case CallLog.Calls.REJECTED_TYPE:
			holder.typeView.setImageDrawable(c.getResources().getDrawable(R.drawable.rejected));
			break;
		}

		if (name == null || name.equals("null") || name.isEmpty())
			name = c.getString(R.string.unknown);

		holder.sms.setVisibility(View.VISIBLE);
		// A number equal to -2, the text null or empty is shown as the private label with no SMS
		// button; the button is set visible just above because rows are recycled.
		if (number.equals("-2") || number.equals("null") || number.isEmpty()) {
			number = c.getString(R.string.privateNumber);
			holder.sms.setVisibility(View.GONE);
		}

		if (!smsEnabled)
			holder.sms.setVisibility(View.GONE);

		holder.nameView.setText(name);
		holder.numberView.setText(number);
		holder.durationView.setText(hour);

		holder.sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Uses the number as stored, not the display text, which may have been replaced by
				// a label.
				SendSms.send(c, numberForSms);

			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Removes every system call log row whose DATE column equals this entry's
				// timestamp, then drops the entry from the list and refreshes so later rows shift
				// up.
				c.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, 
						android.provider.CallLog.Calls.DATE + " = " + logItem.get(position).getData(), null);
				logItem.remove(position);
				notifyDataSetChanged();

			}
		});

		if(airViewEnabled){
			
			final Handler handler = new Handler();
			// Captures the displayed number, so a private entry reports the private label text
			// rather than the raw value.
			final String finalNumber = number;
			
			final Runnable runnable = new Runnable() {

				@Override
				public void run() {
					callback.onNumberListHover(finalNumber);
				}
			};
			
			holder.root.setOnHoverListener(new View.OnHoverListener() {
	
				@Override
				public boolean onHover(View v, MotionEvent event) {
	
					int action = event.getActionMasked();
	
					switch (action) {
	
					// Entering starts the delayed callback; leaving before hoverDelay milliseconds
					// cancels it, so only a hover held for the full delay reaches
					// onNumberListHover.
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

	/**
	 * Get the date in a determined format
	 * 
	 * @param milliSeconds
	 * @param dateFormat
	 * @return String
	 */
	private String getDate(long milliSeconds, String dateFormat) {
		// A new formatter is built per call with the default locale, so month abbreviations follow
		// the device language.
		DateFormat formatter = new SimpleDateFormat(dateFormat);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	//Views Holder
	private static class ViewHolder {

		public TextView dataView;
		public TextView nameView;
		public TextView numberView;
		public TextView durationView;
		public ImageView typeView;
		public ImageView sms;
		public ImageView delete;
		public LinearLayout root;

	}

}
