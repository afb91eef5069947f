/*
 * Checks the options panel, the navigation drawer and the menu rows of MainActivity, plus what the
 * activity starts when it is destroyed. ready builds a first-run activity and closes the
 * changelog, and SettingsTest reuses it together with menu and relaunched. Panel and drawer moves
 * are animated, so the tests call settle after each toggle before reading the state. menu taps a
 * row and returns that row's dialog by its fragment tag.
 */
package simone.cascino.multidialer;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import simone.cascino.multidialer.dialogs.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Options menu panel: help, changelog, pro version; the interstitial on destroy. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Kept so a test can drive later lifecycle steps such as destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		controller = ready();
		a = controller.get();
	}

	/** The dial screen after a first start, with the changelog closed. */
	static ActivityController<MainActivity> ready() throws Exception {
		Phone.fill();
		ActivityController<MainActivity> c = Phone.start(new Intent(Intent.ACTION_MAIN));
		((DialogFragment) c.get().getFragmentManager().findFragmentByTag("dialog")).dismiss();
		// Lets the dismissal's fragment transaction run.
		Phone.idle();
		return c;
	}

	/** Checks that a is finishing and started MainActivity again; returns that intent. */
	static Intent relaunched(MainActivity a) {
		// Settings that need a restart finish this activity and start a new MainActivity. Callers
		// can pass the returned intent to Phone.start to build that new activity.
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Lets the drawer and panel animations run to their end. */
	static void settle(MainActivity a) {
		// 60 steps of 20 ms give 1.2 s of looper time. computeScroll is called by hand on each
		// step because the drawer and the panel advance their scroll in it, and nothing is drawn
		// here that would call it.
		for (int i = 0; i < 60; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			a.findViewById(R.id.drawer_layout).computeScroll();
			a.findViewById(R.id.sliding_layout).computeScroll();
		}
	}

	/** Taps menu row i and returns the dialog shown under tag. */
	static DialogFragment menu(MainActivity a, int i, String tag) {
		((ListView) a.findViewById(R.id.sliderList)).performItemClick(null, i, 0);
		// The row's click listener commits the dialog as a fragment transaction, which runs when
		// the looper idles.
		Phone.idle();
		return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void menuKeyAndArrowToggleAndBackClosesDrawerThenPanel() {
		SlidingUpPanelLayout slider = a.findViewById(R.id.sliding_layout);
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		// The panel starts collapsed, the menu key expands it, and the dragger toggles it back.
		assertEquals(PanelState.COLLAPSED, slider.getPanelState());
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle(a);
		assertEquals(PanelState.EXPANDED, slider.getPanelState());
		a.findViewById(R.id.dragger).performClick();
		settle(a);
		assertEquals(PanelState.COLLAPSED, slider.getPanelState());
		// The panel is reopened before the drawer opens, so the back presses below show the order:
		// drawer first, then panel, then the activity.
		a.findViewById(R.id.dragger).performClick();
		a.findViewById(R.id.contactsImage).performClick();
		settle(a);
		assertTrue(drawer.isDrawerOpen(a.findViewById(R.id.navigation_drawer)));
		a.onBackPressed();
		settle(a);
		assertFalse(drawer.isDrawerOpen(a.findViewById(R.id.navigation_drawer)));
		assertEquals(PanelState.EXPANDED, slider.getPanelState());
		a.onBackPressed();
		settle(a);
		assertEquals(PanelState.COLLAPSED, slider.getPanelState());
		// Back finishes the activity only after the drawer and the panel are both closed.
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rowsOpenTheirDialogsInMenuOrder() {
		ListView list = a.findViewById(R.id.sliderList);
		String[] labels = a.getResources().getStringArray(R.array.options);
		Class<?>[] dialogs = {Themes.class, Shortcut.class, Gestures.class, NotificationOptions.class,
				OtherOptions.class, AirControls.class, Explanation.class, Changelog.class};
		for (int i = 0; i < dialogs.length; i++) {
			// Each row's label must match the entry at the same index of the options array.
			assertEquals(labels[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
			// Row 1 is the only row whose dialog uses the tag shortcut_dialog.
			DialogFragment d = menu(a, i, i == 1 ? "shortcut_dialog" : "dialog");
			assertEquals(dialogs[i], d.getClass());
			// Each dialog is dismissed and the looper idled, so the next lookup by tag cannot find
			// the previous dialog.
			d.dismiss();
			Phone.idle();
		}
		// Drops one earlier started intent, so the next pop returns what row 8 starts.
		shadowOf(a).getNextStartedActivity();
		// Row 8 opens no dialog and starts a view intent for the app's Google Play page instead.
		menu(a, 8, "dialog");
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
	}

	@Test
	public void helpListsAnswersAndChangelogLinksToHelp() {
		DialogFragment explanation = menu(a, 6, "dialog");
		ListView help = explanation.getDialog().findViewById(R.id.explanationList);
		String[] answers = a.getResources().getStringArray(R.array.answers);
		// The help list has one row per answer, and row 2 pairs question 2 with answer 2.
		assertEquals(answers.length, help.getAdapter().getCount());
		View row = help.getAdapter().getView(2, null, help);
		assertEquals(a.getResources().getStringArray(R.array.questions)[2], ((TextView) row.findViewById(R.id.question)).getText().toString());
		assertEquals(answers[2], ((TextView) row.findViewById(R.id.answer)).getText().toString());
		explanation.getDialog().findViewById(R.id.dismiss).performClick();
		Phone.idle();
		DialogFragment changelog = menu(a, 7, "dialog");
		ListView news = changelog.getDialog().findViewById(R.id.news_list);
		assertEquals(a.getResources().getStringArray(R.array.changelog_items).length, news.getAdapter().getCount());
		// The changelog's instruction link closes it and opens the help dialog under a different
		// tag, so nothing is left under dialog.
		changelog.getDialog().findViewById(R.id.instruction).performClick();
		Phone.idle();
		FragmentManager fm = a.getFragmentManager();
		assertNull(fm.findFragmentByTag("dialog"));
		assertTrue(fm.findFragmentByTag("") instanceof Explanation);
	}

	@Test
	public void adThatNeverLoadsShowsNothingOnDestroy() {
		// Clears earlier starts, so only activities started during teardown are seen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Runs the full teardown; because no ad has loaded, destroying the activity must start
		// nothing.
		controller.pause().stop().destroy();
		Phone.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
