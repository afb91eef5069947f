/*
 * Feeds a list view one text row per string in the array it is given. It inflates item_changelog
 * only when the list offers no row to reuse. Otherwise it refills the recycled row through the
 * holder kept in that row's tag.
 */
package simone.cascino.multidialer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import simone.cascino.multidialer.R;

/**
 * One row per changelog entry.
 */
public class ChangelogAdapter extends BaseAdapter {

	private Context c;
	private String[] items;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param items
	 */
	public ChangelogAdapter(Context c, String[] items) {
		this.c = c;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell rows apart; only the position does.
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_changelog, null);

			holder = new ViewHolder();

			holder.item = (TextView) v.findViewById(R.id.item);

			v.setTag(holder);

		} else {

			// A recycled row was built by the branch above, so its tag holds a ViewHolder.
			holder = (ViewHolder) v.getTag();

		}

		holder.item.setText(items[position]);

		return v;
	}

	//Views Holder
	private static class ViewHolder {
		public TextView item;
	}

}
