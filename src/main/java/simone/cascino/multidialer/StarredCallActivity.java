/*
 * Shows a themed list of phone numbers passed in the launching intent's extras and dials the one
 * the user taps. It also implements hover callbacks, of which only the number hover starts a call.
 * The activity finishes as soon as it is paused.
 */
package simone.cascino.multidialer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import simone.cascino.multidialer.adapter.CallingListAdapter;
import simone.cascino.multidialer.interfaces.OnAirAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;

public class StarredCallActivity extends Activity implements OnAirAction{

    /**
     * Extra keys and action name shared with the code that builds the launching intent.
     */
    public static final String WIDGET_ACTION = "widget_item_click";
    public static final String WIDGET_CONTACT_NUMBERS = "widget_numbers";
    public static final String WIDGET_CONTACT_LABELS = "widget_labels";

    private Bundle extras;
    private CallingListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calling_list);
        // The intent must carry extras with both lists, or onCreate fails on the null access.
        extras = getIntent().getExtras();

        final ArrayList<String> numbers = extras.getStringArrayList(WIDGET_CONTACT_NUMBERS);
        ArrayList<String> labels = extras.getStringArrayList(WIDGET_CONTACT_LABELS);

        final Contact contact = new Contact();

        // Numbers and labels are paired by index, so labels needs at least as many entries as
        // numbers.
        for(int i = 0, l = numbers.size(); i < l; i++) {
            contact.setNumber(numbers.get(i));
            contact.setLabel(labels.get(i));
        }

        adapter = new CallingListAdapter(this, contact, false);

        ListView callingListView = (ListView) findViewById(R.id.callingList);
        TextView title = (TextView) findViewById(R.id.title);
        int themes =  PreferenceManager.getDefaultSharedPreferences(this).
                getInt("themes", 0);

        ThemeApplier.applyTextColor(title, themes);
        ThemeApplier.applyBackgorund(callingListView, themes);

        title.setText(getString(R.string.callingDialogTitle));
        callingListView.setAdapter(adapter);

        callingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long ident) {
                Intent in = new Intent(Intent.ACTION_CALL);
                // Dials numbers.get(position) directly, with the number URI-encoded into a tel:
                // URI.
                in.setData(Uri.parse("tel:" + Uri.encode(numbers.get(position))));
                startActivity(in);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause closes the list whenever it leaves the foreground, such as when the
        // dialled call's screen opens.
        finish();
    }

    @Override
    public void onListHover(int position) {
    }

    @Override
    public void onNumberListHover(String number) {
        StartCall.call(this, number);
    }

    @Override
    public void onContactListHover(Contact contact) {
    }
}
