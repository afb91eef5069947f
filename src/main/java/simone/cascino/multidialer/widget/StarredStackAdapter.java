/*
 * Supplies the rows of the starred-contacts stack widget. populateListItem reads phone rows of
 * starred contacts and folds them into one Contact per lookup key. getViewAt turns each Contact
 * into a themed row with photo and name, plus a fill-in intent holding its numbers and labels,
 * which the widget merges into the provider's click template. The list is reloaded on
 * construction, onCreate and onDataSetChanged, and cleared in onDestroy.
 */
package simone.cascino.multidialer.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.ThemeApplier;

public class StarredStackAdapter implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * One entry per starred contact in query order; list positions are the widget's row positions.
	 */
	private ArrayList<Contact> 	contacts 	= new ArrayList<Contact>();
	private Context 			context 	= null;
	private int 				appWidgetId;

	public StarredStackAdapter(Context context, Intent intent) {
		this.context 	= context;
		appWidgetId 	= intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);

		populateListItem();
	}

	private void populateListItem() {
		final String sortOrder 		= ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME;
		final String secondarySortOrder	= ContactsContract.CommonDataKinds.Contactables.LOOKUP_KEY;
		// Sorting by case-insensitive name and then by lookup key keeps every phone row of one
		// contact adjacent, even when two contacts share a name; the merge below depends on that.
		final Cursor phones 			= context.getContentResolver().query(Phone.CONTENT_URI, null, Contacts.STARRED + " = 1", null,
				   										   				   sortOrder + " COLLATE NOCASE, " + secondarySortOrder);

		// Clearing first stops repeated reloads from appending duplicate entries.
		contacts.clear();

		while (phones != null && phones.moveToNext()) {
			String photoUri	 			= phones.getString(phones.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI));
			int type 					= phones.getInt(phones.getColumnIndex(Phone.TYPE));
		    String label 				= context.getString(Phone.getTypeLabelResource(type));
			String name 				= phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
			String phoneNumber 			= phones.getString(phones.getColumnIndex(Phone.NUMBER));
			String lookupKey 			= phones.getString(phones.getColumnIndex(Contacts.LOOKUP_KEY));

			// Rows are sorted by contact, so numbers of the same contact are merged into the previous entry
			int size = contacts.size();
			// Example: rows (Anna, key A, 111), (Anna, key A, 222), (Bob, key B, 333) give two
			// entries, Anna with 111 and 222 and Bob with 333; a second 111 under key A is
			// skipped.
			if (size > 0 && contacts.get(size - 1).getLookupKey().equals(lookupKey)) {
				Contact c = contacts.get(size - 1);
				ArrayList<String> numbers = c.getNumber();
				if (!numbers.contains(phoneNumber)) {
					c.setNumber(phoneNumber);
					c.setLabel(label);
				}
			} else {
				Contact contact = new Contact();

				contact.setStarred(true);
				contact.setLookupKey(lookupKey);
				contact.setPhotoUri(photoUri);
				contact.setName(name);
				contact.setNumber(phoneNumber);
				contact.setLabel(label);

				contacts.add(contact);
			}
		}

		if (phones != null)
			phones.close();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and hasStableIds is false, so an id means nothing across
		// reloads.
		return position;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews remoteView 	= new RemoteViews(context.getPackageName(), R.layout.widget_item_stack_starred);
		Contact contact 		= contacts.get(position);
		final SharedPreferences pref 	= PreferenceManager.getDefaultSharedPreferences(context);
		final int themes 				= pref.getInt("themes", 0);

		// Set labels and text colors
		remoteView.setTextViewText(R.id.name, contact.getName());
		remoteView.setTextColor(R.id.name, ThemeApplier.colors(themes));
		
		// Any failure loading the thumbnail, such as a missing or unreadable photo URI, falls back
		// to the empty_contact drawable.
		try {
			Bitmap bitmap 	= MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(contact.getPhotoUri()));
			remoteView.setImageViewBitmap(R.id.image, bitmap);
		} catch (Exception e) {
			remoteView.setImageViewResource(R.id.image, R.drawable.empty_contact);
		}

		// Pack phone numbers to handle calls
		Bundle extras 		= new Bundle();
		extras.putStringArrayList("widget_numbers", contact.getNumber());
		extras.putStringArrayList("widget_labels", contact.getLabel());
		
		Intent fillInIntent = new Intent();
		fillInIntent.putExtras(extras);
		// These extras are merged into the template set by StarredStackProvider, so tapping the
		// row broadcasts widget_item_click with this contact's numbers and labels.
		remoteView.setOnClickFillInIntent(R.id.root, fillInIntent);

		return (remoteView);
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the widget host show its default loading view.
		return (null);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return (false);
	}

	@Override
	public void onCreate() {
		populateListItem();
	}

	@Override
	public void onDataSetChanged() {
		populateListItem();
	}

	@Override
	public void onDestroy() {
		contacts.clear();
	}
}
