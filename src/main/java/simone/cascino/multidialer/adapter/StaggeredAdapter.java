/*
 * RecyclerView adapter that fills each card of rowLayout with a starred contact's name, large
 * photo and one clickable entry per phone number. onCreateViewHolder inflates the card and caches
 * its name, image and numbers views; onBindViewHolder fills them and rebuilds the number entries.
 * Tapping the photo opens the contact, tapping a number starts a call, and long-pressing a number
 * passes it to the OnDialogAction context and then dismisses the StarredGrid dialog.
 */
package simone.cascino.multidialer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.dialogs.StarredGrid;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.ImageTask;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;

public class StaggeredAdapter extends RecyclerView.Adapter<StaggeredAdapter.ViewHolder> {
	private ArrayList<Contact> contacts;
	private int rowLayout;
	private Context c;
	private StarredGrid dialog;
	private OnDialogAction callback;
	private int themes;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param dialog
	 * @param contacts
	 * @param rowLayout
	 * @param themes
	 */
	public StaggeredAdapter(Context c, StarredGrid dialog, ArrayList<Contact> contacts, int rowLayout, int themes) {

		this.contacts = contacts;
		this.rowLayout = rowLayout;
		this.themes = themes;
		this.c = c;
		this.dialog = dialog;

		// The context must implement OnDialogAction or this cast throws ClassCastException.
		callback = (OnDialogAction)c;
	}

	@Override
	public int getItemCount() {
		return contacts.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		final Contact contact = contacts.get(position);

		viewHolder.name.setText(contact.getName());

		ThemeApplier.applyTextColor(viewHolder.name, themes);

		// Uses the large picture URI rather than the small photo URI used in the contact list.
		new ImageTask(c, viewHolder.image).execute(contact.getLargePhotoUri()); //Set the large picture

		viewHolder.image.setOnClickListener(new View.OnClickListener() { //Set the click event for the picture and create the intent to the contact
			@Override
			public void onClick(View v) {

				// ACTION_VIEW on the contact URI lets the system open the matching contact screen.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(contact.getContactUri()));
				c.startActivity(i);

			}
		});

		final ArrayList<String> numbers = contact.getNumber();
		ArrayList<String> labels = contact.getLabel();
		// Labels are read by the same index as numbers, so the label list must be at least size
		// long.
		int size = numbers.size();

		// A recycled holder still carries the number entries of its previous contact, so they are
		// removed before new ones are added.
		viewHolder.numbers.removeAllViews(); // Delete all views

		for (int k = 0; k < size; k++) {

			TextView text = new TextView(c);
			text.setTextColor(Color.WHITE);

			// setBackground exists only from API 16; older versions fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				text.setBackground(c.getResources().getDrawable(R.drawable.item_selector));
			else
				//Resolve the problem in older Android version
				text.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.item_selector));

			final String number = numbers.get(k);

			text.setText(labels.get(k) + "\n" + numbers.get(k)); //Show the text

			text.setOnClickListener(new View.OnClickListener() { //Start the call at the click event

				@Override
				public void onClick(View v) {
					StartCall.call(c, number);
				}
			});

			text.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
		        	callback.onCallDialogLongClick(number);
		        	// Dismissal comes after the callback so the receiver gets the number before
		        	// the dialog closes; returning true keeps the normal click from also firing.
		        	dialog.dismiss();

					return true;
				}
			});

			viewHolder.numbers.addView(text);

		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because the RecyclerView attaches the card itself, while the
		// parent still supplies layout parameters.
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(rowLayout, viewGroup, false);
		return new ViewHolder(v);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public ImageView image;
		public LinearLayout numbers;

		public ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.name);
			image = (ImageView) itemView.findViewById(R.id.image);
			numbers = (LinearLayout) itemView.findViewById(R.id.numbers);
		}
	}
}
