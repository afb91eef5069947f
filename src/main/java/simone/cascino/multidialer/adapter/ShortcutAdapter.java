/*
 * Shows nine numbered shortcut slots backed by a String array and lets each slot be cleared, which
 * also saves the empty value through MainActivity.
 */
package simone.cascino.multidialer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import simone.cascino.multidialer.MainActivity;
import simone.cascino.multidialer.R;

public class ShortcutAdapter extends BaseAdapter {

	private Context c;
	private String[] shortcutValues;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param shortcutValues
	 */
	public ShortcutAdapter(Context c, String[] shortcutValues) {
		this.shortcutValues = shortcutValues;
		this.c = c;
	}

	@Override
	public int getCount() {
		// Fixed at nine slots, so shortcutValues needs at least nine entries or getView throws
		// ArrayIndexOutOfBoundsException.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_shortcut, null);

			holder = new ViewHolder();

			holder.number = (TextView) v.findViewById(R.id.number);
			holder.clear = (ImageView) v.findViewById(R.id.clear);
			holder.position = (TextView) v.findViewById(R.id.position);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();

		}

		// Slots are numbered from 1, so position 0 shows "1: " and is saved under key "1".
		holder.position.setText((position + 1) + ": ");
		holder.number.setText(shortcutValues[position]);
		holder.clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clears the array entry in place, redraws, then stores an empty value; the
				// context must be a MainActivity or the cast throws ClassCastException.
				shortcutValues[position] = "";
				notifyDataSetChanged(); //Update the adapter
				((MainActivity) c).salvasett("" + (position + 1), ""); //Call the save method

			}
		});

		return v;
	}

	//Views Holder
	private static class ViewHolder {
		public TextView number;
		public ImageView clear;
		public TextView position;
	}
}
