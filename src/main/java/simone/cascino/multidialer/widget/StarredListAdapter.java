/*
 * Supplies the rows of a starred-contacts list widget. It builds its contact list the same way as
 * the grid adapter, but uses thumbnail photos and the widget_item_starred layout and applies no
 * theme colour. populateListItem reads all phone rows of starred contacts, sorted by name and
 * lookup key, and merges consecutive rows with the same lookup key into one Contact. getViewAt
 * gives each row a name, a photo and a fill-in intent carrying the contact's numbers and labels
 * for the host's click template.
 */
package simone.cascino.multidialer.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.Contact;

public class StarredListAdapter implements RemoteViewsService.RemoteViewsFactory
{
    /**
     * One entry per starred contact in query order; the index in this list is the row position.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();

    private Context context = null;
	private int appWidgetId;

    public StarredListAdapter(Context context, Intent intent)
    {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        populateListItem();
    }

    private void populateListItem()
    {
    	// Cleared first because the constructor, onCreate and onDataSetChanged all call this, and
    	// repeated runs must not add duplicates.
    	contacts.clear();

        // A null projection returns every column. Sorting by name, then by lookup key, keeps the
        // rows of one contact adjacent even when names repeat, which the merge relies on.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 			//uri
                null, 															//projection
                ContactsContract.Data.STARRED + " = 1",							//selection
                null, 															//selection arguments
                "display_name" + " COLLATE NOCASE, " + ContactsContract.Contacts.LOOKUP_KEY);//sort order

        while (cursor.moveToNext())
        {
            // The thumbnail URI gives a smaller bitmap than the full photo used by the grid.
            String uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            String phoneTypeLabel = context.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

            int size = contacts.size();
            // Compares only with the last contact: (Ann, key A, 111) then (Ann, key A, 222) merge
            // into one contact, while (Ann, key B, 333) starts a new one.
            if (size > 0 && contacts.get(size - 1).getLookupKey().equals(lookupKey))
            {
                Contact c = contacts.get(size - 1);
                ArrayList<String> numbers = c.getNumber();
                // stesso contatto: aggiungo solo i numeri non ancora presenti
                if (!numbers.contains(phoneNumber))
                {
                	// Skipped when the number is already present, so neither the number nor its
                	// label is passed on again.
                	c.setNumber(phoneNumber);
	            	c.setLabel(phoneTypeLabel);
                }
            }
            else
            {
                Contact contact = new Contact();

                contact.setStarred(true);

                contact.setLookupKey(lookupKey);

                contact.setPhotoUri(uri);

                contact.setName(displayName);

                contact.setNumber(phoneNumber);

                contact.setLabel(phoneTypeLabel);

                contacts.add(contact);
            }
        }
        cursor.close();
    }

    @Override
    public int getCount()
    {
        return contacts.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as IDs, and hasStableIds reports false because every rebuild can shift
        // them.
        return position;
    }

	@Override
    public RemoteViews getViewAt(int position)
    {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_item_starred);

        Contact contact = contacts.get(position);

        remoteView.setTextViewText(R.id.name, contact.getName());

        try
        {
            // Any exception while loading the photo falls back to the empty-contact placeholder.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(contact.getPhotoUri()));

            remoteView.setImageViewBitmap(R.id.image, bitmap);
        }
        catch (Exception e)
        {
            remoteView.setImageViewResource(R.id.image, R.drawable.empty_contact);
        }

        Bundle extras = new Bundle();
    	extras.putStringArrayList("widget_numbers", contact.getNumber());
    	extras.putStringArrayList("widget_labels", contact.getLabel());

        Intent fillInIntent = new Intent();
        
        fillInIntent.putExtras(extras);
        
        // A tap anywhere on the row sends these extras through the host's click template.
        remoteView.setOnClickFillInIntent(R.id.root, fillInIntent);

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // null makes the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public void onCreate()
    {
        populateListItem();
    }

    @Override
    public void onDataSetChanged()
    {
        populateListItem();
    }

    @Override
    public void onDestroy()
    {
        contacts.clear();
    }
}
