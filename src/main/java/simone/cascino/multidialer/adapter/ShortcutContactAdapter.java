package simone.cascino.multidialer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import simone.cascino.multidialer.R;

/**
 * One row per name and number. names and phones are parallel lists; the row count comes from
 * names, so phones must be at least as long.
 */
public class ShortcutContactAdapter extends BaseAdapter {

	private Context c;
	private ArrayList<String> names;
	private ArrayList<String> phones;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param names
	 * @param phones
	 */
	public ShortcutContactAdapter(Context c, ArrayList<String> names, ArrayList<String> phones) {
		this.c = c;
		this.names = names;
		this.phones = phones;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_shortcut_contact, null);

			holder = new ViewHolder();

			holder.name = (TextView) v.findViewById(R.id.name);
			holder.number = (TextView) v.findViewById(R.id.number);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();

		}

		holder.name.setText(names.get(position));
		holder.number.setText(phones.get(position));

		return v;
	}

	//Views Holder
	private static class ViewHolder {
		public TextView name;
		public TextView number;
	}

}
