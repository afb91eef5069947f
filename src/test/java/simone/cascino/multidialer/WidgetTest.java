/*
 * Tests of the list, grid and stack widgets of starred contacts and of StarredCallActivity. widget
 * places a widget through ShadowAppWidgetManager and reads the adapter service intent out of its
 * RemoteViews by reflection. It then creates that service's factory, wraps it in a BaseAdapter on
 * the collection view and lays the widget out at 480 by 800 so that child views exist. tap clicks
 * a laid-out child by its shown name and returns the activity that was started. setUp stores theme
 * 1 and alpha 128 before each test, and the colour assertions depend on both.
 */
package simone.cascino.multidialer;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import simone.cascino.multidialer.widget.StarredGridProvider;
import simone.cascino.multidialer.widget.StarredProvider;
import simone.cascino.multidialer.widget.StarredStackProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list, grid and stack widgets of starred contacts and StarredCallActivity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * The root of the widget most recently built by widget(); the tests read its background and
	 * title.
	 */
	private Application app;
	private View view;

	@Before
	public void setUp() throws Exception {
		Phone.fill();
		app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("themes", 1).putInt("alpha", 128).commit();
	}

	/**
	 * Creates the widget and fills its collection from the factory of the service the widget names,
	 * marking the item views as collection children the way the launcher's adapter does.
	 */
	private AdapterView<BaseAdapter> widget(Class<? extends AppWidgetProvider> provider, int layout, int collection) throws Exception {
		ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(app));
		int id = awm.createWidget(provider, layout);
		view = awm.getViewFor(id);
		// The last RemoteViews sent for this widget id is read from the shadow's private
		// widgetInfos map.
		RemoteViews rv = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(awm, "widgetInfos")).get(id), "lastRemoteViews");
		Intent service = null;
		// The adapter intent sits in the RemoteViews' action list as a SetRemoteViewsAdapterIntent
		// action. The loop keeps the intent of the last such action; if there is none, service
		// stays null and the following line throws.
		for (Object action : (List<?>) ReflectionHelpers.getField(rv, "mActions"))
			if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent"))
				service = ReflectionHelpers.getField(action, "mIntent");
		Class<RemoteViewsService> type = (Class<RemoteViewsService>) Class.forName(service.getComponent().getClassName());
		// The service named by the intent is built and created with that same intent, and then
		// asked for its factory. factory.onCreate runs before any getCount or getViewAt call.
		final RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(type, service).create().get().onGetViewFactory(service);
		factory.onCreate();
		AdapterView<BaseAdapter> items = view.findViewById(collection);
		items.setAdapter(new BaseAdapter() {
			public int getCount() { return factory.getCount(); }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public int getViewTypeCount() { return factory.getViewTypeCount(); }
			public View getView(int position, View old, ViewGroup parent) {
				RemoteViews item = factory.getViewAt(position);
				// Each call builds a new view from the factory's RemoteViews, and the old view
				// passed in is never reused.
				item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return item.apply(app, parent);
			}
		});
		// Measuring and laying out at a fixed 480 by 800 makes the collection create its child
		// views, which tap searches; without this step, tap finds nothing to click.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		return items;
	}

	/** Taps the shown item with this name; returns the activity the provider started. */
	private Intent tap(AdapterView<?> items, String name) {
		// Only children that are laid out are searched, so a name outside the laid-out area throws
		// the AssertionError even when the adapter holds it.
		for (int i = 0; i < items.getChildCount(); i++) {
			View child = items.getChildAt(i);
			TextView shown = child.findViewById(R.id.name);
			if (shown != null && name.equals(shown.getText().toString())) {
				// The position also serves as the id, matching getItemId in the adapter built by
				// widget().
				items.performItemClick(child, i, i);
				Phone.idle();
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError(name + " not shown");
	}

	@Test
	public void widgetsShowThemedStarredContactsTitleOpensDialerTapCalls() throws Exception {
		Object[][] widgets = {
				{StarredProvider.class, R.layout.widget_list_starred, R.id.starredList, 0xff212121},
				{StarredGridProvider.class, R.layout.widget_grid_starred, R.id.starredGrid, 0xffAA0000},
				{StarredStackProvider.class, R.layout.widget_stack_starred, R.id.stack, 0xffAA0000}};
		for (Object[] w : widgets) {
			AdapterView<BaseAdapter> items = widget((Class<? extends AppWidgetProvider>) w[0], (Integer) w[1], (Integer) w[2]);
			// Alpha 128 from setUp gives all three widgets a 0x80 background over the same theme
			// colour. Only the colour of item names differs by widget, as given in w[3].
			assertEquals(0x80AA0000, ((ColorDrawable) view.getBackground()).getColor());
			TextView title = view.findViewById(R.id.title);
			assertEquals(0xffAA0000, title.getCurrentTextColor());
			title.performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			List<String> names = new ArrayList<>();
			// Rows are read straight from the adapter rather than from laid-out children, so every
			// starred row counts whether or not it fits.
			for (int i = 0; i < items.getAdapter().getCount(); i++) {
				TextView name = items.getAdapter().getView(i, null, items).findViewById(R.id.name);
				names.add(name.getText().toString());
				assertEquals(w[3], name.getCurrentTextColor());
			}
			assertEquals(Arrays.asList("Anna Rossi", "Marco Bianchi", "Paolo Esposito"), names);
			Intent call = tap(items, "Anna Rossi");
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:3331234567", call.getDataString());
		}
	}

	@Test
	public void widgetPlacedWithNothingStarredShowsTitleThenListsNewlyStarred() throws Exception {
		// With the starred phone rows deleted the collection is empty, and the widget must still
		// show its title.
		app.getContentResolver().delete(CommonDataKinds.Phone.CONTENT_URI, CommonDataKinds.Phone.STARRED + " = 1", null);
		AdapterView<BaseAdapter> items = widget(StarredProvider.class, R.layout.widget_list_starred, R.id.starredList);
		assertEquals(0, items.getAdapter().getCount());
		assertEquals(View.VISIBLE, view.findViewById(R.id.title).getVisibility());
		ContactsDrawerTest.contact(3, "Luca Verdi", "Verdi, Luca", "3201112233", 1, "com.google");
		// The widget is built again rather than refreshed, so a new factory reads the contact just
		// starred.
		items = widget(StarredProvider.class, R.layout.widget_list_starred, R.id.starredList);
		assertEquals("Luca Verdi", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void contactWithSeveralNumbersOpensCallListThatCallsTappedNumberAndCloses() throws Exception {
		for (Object[] w : new Object[][]{{StarredGridProvider.class, R.layout.widget_grid_starred, R.id.starredGrid},
				{StarredStackProvider.class, R.layout.widget_stack_starred, R.id.stack}}) {
			AdapterView<BaseAdapter> items = widget((Class<? extends AppWidgetProvider>) w[0], (Integer) w[1], (Integer) w[2]);
			// The contact tapped here has two numbers, so in the grid and the stack the tap opens
			// StarredCallActivity instead of placing a call.
			assertEquals(StarredCallActivity.class.getName(), tap(items, "Marco Bianchi").getComponent().getClassName());
		}
		Intent open = tap(widget(StarredProvider.class, R.layout.widget_list_starred, R.id.starredList), "Marco Bianchi");
		// The numbers travel as the "widget_numbers" string list extra, in the order the activity
		// lists them.
		assertEquals(Arrays.asList("3479876543", "0612345678"), open.getStringArrayListExtra("widget_numbers"));
		ActivityController<StarredCallActivity> controller = Robolectric.buildActivity(StarredCallActivity.class, open).setup();
		ListView list = controller.get().findViewById(R.id.callingList);
		assertEquals(2, list.getAdapter().getCount());
		TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.number);
		// Each row shows the number's type label above the number; position 1 is the second
		// number, labelled Work.
		assertEquals("Work\n0612345678", row.getText().toString());
		list.performItemClick(row, 1, 0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0612345678", call.getDataString());
		// Pausing finishes the activity, so the call list closes once a number has been called.
		controller.pause();
		assertTrue(controller.get().isFinishing());
	}
}
