/*
 * Shows a String array as one-line menu rows and, when the airView preference is on, reports the
 * position of a row held under a hover for hoverDelay milliseconds to the hosting OnAirAction
 * context.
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
import android.widget.TextView;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.interfaces.OnAirAction;

public class SliderListAdapter extends BaseAdapter {

	private Context c;
	private String[] values;
	private int hoverDelay;
	private boolean airViewEnabled;
	private OnAirAction callback;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param values
	 */
	public SliderListAdapter(Context c, String[] values) {
		this.values = values;
		this.c = c;
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		airViewEnabled = pref.getBoolean("airView", false);
		hoverDelay = pref.getInt("hover_delay", 500); //Hover action delay
		// Cast after reading preferences; a context that does not implement OnAirAction throws
		// ClassCastException here.
		callback = (OnAirAction)c;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string itself, which is also the text shown by getView.
		return values[position];
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_menu, null);

			holder = new ViewHolder();

			holder.itemView = (TextView) v.findViewById(R.id.itemView);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();

		}

		holder.itemView.setText(values[position]);

		//If enabled, manage hover actions
		if(airViewEnabled) {
			
			final Handler handler = new Handler();
			
			final Runnable runnable = new Runnable() {

				@Override
				public void run() {
					// Reports the row index, not its text, so the receiver has to map it back to
					// values.
					callback.onListHover(position);
				}
			};
			
			// The listener sits on the text view itself, the only view this holder keeps; enter
			// starts the delayed callback and exit cancels it if still pending.
			holder.itemView.setOnHoverListener(new View.OnHoverListener() {
	
				@Override
				public boolean onHover(View v, MotionEvent event) {
	
					int action = event.getActionMasked();
	
					switch (action) {
	
					case MotionEvent.ACTION_HOVER_ENTER:
						holder.itemView.setPressed(true);
						handler.postDelayed(runnable, hoverDelay);
						break;

					case MotionEvent.ACTION_HOVER_EXIT:
						holder.itemView.setPressed(false);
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
		public TextView itemView;
	}

}
