/*
 * Tests of the theme dialog opened from the menu and of ThemeApplier. Picking a theme only
 * previews it on the dialog's root view; dismissing stores its index under "themes", and a
 * relaunched activity applies it. Some entries open a store page or FbActivity instead. The locked
 * ones apply only once "fbPost" is true, which FbActivity stores when a share returns RESULT_OK.
 * The last test calls ThemeApplier directly for flat colours, gradients and widget backgrounds
 * with alpha.
 */
package simone.cascino.multidialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import simone.cascino.multidialer.dialogs.ThemeCustom;
import simone.cascino.multidialer.util.ThemeApplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Themes (preview, save, gradients, custom picker, locked themes and FbActivity); ThemeApplier's branches. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	/**
	 * The theme buttons gated on "fbPost"; lockedThemesApplyOncePosted pairs them in this order
	 * with the indexes it expects to be stored.
	 */
	private static final int[] LOCKED = {R.id.s5, R.id.tiffany, R.id.desy, R.id.g1, R.id.g2};
	private MainActivity a;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		a = MenuTest.ready().get();
		pref = PreferenceManager.getDefaultSharedPreferences(a);
	}

	/**
	 * Opens the themes dialog through menu entry 0 and returns its Dialog; it is called again
	 * after each dismissal, so every loop pass works on a new dialog.
	 */
	private Dialog themes() {
		return MenuTest.menu(a, 0, "dialog").getDialog();
	}

	/**
	 * The cast means a view with a gradient background throws ClassCastException here, so gradient
	 * cases check instanceof GradientDrawable instead.
	 */
	private static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void previewThenSaveRelaunchesWithTheme() {
		Dialog d = themes();
		d.findViewById(R.id.red).performClick();
		assertEquals(0xffAA0000, color(d.findViewById(R.id.root)));
		// The value is still 0 after the preview, because choosing a colour writes nothing until
		// the dialog is dismissed.
		assertEquals(0, pref.getInt("themes", 0));
		d.findViewById(R.id.dismiss).performClick();
		assertEquals(1, pref.getInt("themes", 0));
		MainActivity again = Phone.start(MenuTest.relaunched(a)).get();
		assertEquals(0xffAA0000, color(again.findViewById(R.id.actionbar)));
	}

	@Test
	public void proGradientOpensStoreAndKeepsIndex() {
		pref.edit().putInt("themes", 2).commit();
		Dialog d = themes();
		d.findViewById(R.id.g7).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		// After the store opens, the preview stays at colors(2), the stored theme, and dismissing
		// keeps index 2.
		assertEquals(ThemeApplier.colors(2), color(d.findViewById(R.id.root)));
		d.findViewById(R.id.dismiss).performClick();
		assertEquals(2, pref.getInt("themes", 0));
	}

	@Test
	public void customPickerPreviewsAndSaveOpensStore() {
		themes().findViewById(R.id.custom).performClick();
		Phone.idle();
		// The custom picker replaces the themes dialog and is looked up under its own tag.
		assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
		Dialog d = ((ThemeCustom) a.getFragmentManager().findFragmentByTag("")).getDialog();
		((SeekBar) d.findViewById(R.id.redBar)).setProgress(200);
		((SeekBar) d.findViewById(R.id.blueBar)).setProgress(100);
		// The green bar is left at 0, so red 200 and blue 100 give Color.rgb(200, 0, 100) for both
		// the preview text and the keypad preview.
		assertEquals(Color.rgb(200, 0, 100), ((TextView) d.findViewById(R.id.textPreview)).getCurrentTextColor());
		assertEquals(Color.rgb(200, 0, 100), color(d.findViewById(R.id.keyboardPreview)));
		d.findViewById(R.id.save).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("play.google.com"));
		// Saving a custom colour only opens the store page and stores no "custom" key.
		assertFalse(pref.contains("custom"));
	}

	@Test
	public void lockedThemesOpenFbActivityWithoutPost() {
		for (int id : LOCKED) {
			Dialog d = themes();
			d.findViewById(id).performClick();
			Phone.idle();
			assertEquals(FbActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
			// The preview stays at theme 0 and no "themes" key is written, so without a post a
			// locked theme neither previews nor saves.
			assertEquals(ThemeApplier.colors(0), color(d.findViewById(R.id.root)));
			assertFalse(pref.contains("themes"));
		}
	}

	@Test
	public void lockedThemesApplyOncePosted() {
		pref.edit().putBoolean("fbPost", true).commit();
		int[] index = {13, 34, 35, 15, 16};
		for (int i = 0; i < LOCKED.length; i++) {
			Dialog d = themes();
			d.findViewById(LOCKED[i]).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
			View root = d.findViewById(R.id.root);
			// The first three locked entries are flat colours compared through colors(index); the
			// last two are gradients, whose background is not a ColorDrawable.
			if (i < 3) assertEquals(ThemeApplier.colors(index[i]), color(root));
			else assertTrue(root.getBackground() instanceof GradientDrawable);
			d.findViewById(R.id.dismiss).performClick();
			assertEquals(index[i], pref.getInt("themes", 0));
			// Relaunching after each save replaces a, so the next pass opens the menu of an
			// activity that already carries the theme just stored.
			a = Phone.start(MenuTest.relaunched(a)).get();
		}
	}

	@Test
	public void fbActivityUnlocksOnlyWhenShareSucceeds() {
		Activity fb = Robolectric.buildActivity(FbActivity.class).setup().get();
		// The first child of the content view is the screen layout, and its second child is
		// clicked to start the share.
		ViewGroup screen = (ViewGroup) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
		screen.getChildAt(1).performClick();
		ShadowActivity.IntentForResult share = shadowOf(fb).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertFalse(pref.contains("fbPost"));
		// A cancelled share leaves fbPost false and keeps the activity open; only RESULT_OK stores
		// true and finishes it.
		shadowOf(fb).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		assertFalse(pref.getBoolean("fbPost", false));
		assertFalse(fb.isFinishing());
		shadowOf(fb).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertTrue(pref.getBoolean("fbPost", false));
		assertTrue(fb.isFinishing());
	}

	@Test
	public void applierFlatGradientAndWidgetAlpha() {
		View v = new View(a);
		// NERO and DESY come out as flat ColorDrawables, and GRADIENT7 as a GradientDrawable with
		// two colours.
		ThemeApplier.applyBackgorund(v, ThemeApplier.NERO);
		assertEquals(ThemeApplier.colors(ThemeApplier.NERO), color(v));
		ThemeApplier.applyBackgorund(v, ThemeApplier.DESY);
		assertEquals(0xFFFF7A6C, color(v));
		ThemeApplier.applyBackgorund(v, ThemeApplier.GRADIENT7);
		assertArrayEquals(new int[] {0xfff701a4, 0xffffbf18}, ((GradientDrawable) v.getBackground()).getColors());
		// For widgets the alpha becomes the top byte of the colour. 128 is 0x80, so 0x33b5e5 turns
		// into 0x8033b5e5, while 255 leaves ROSSO opaque.
		assertEquals(0x8033b5e5, color(remote(ThemeApplier.BLUHOLO, 128)));
		assertEquals(0xffAA0000, color(remote(ThemeApplier.ROSSO, 255)));
		assertTrue(remote(ThemeApplier.GRADIENT7, 128).getBackground() instanceof GradientDrawable);
	}

	/**
	 * Applies the theme to the root of a list widget layout in RemoteViews and inflates it, so the
	 * result can be read like the background of any view.
	 */
	private View remote(int theme, int alpha) {
		RemoteViews r = new RemoteViews(a.getPackageName(), R.layout.widget_list_starred);
		ThemeApplier.setRemoteBackgroundColor(r, R.id.root, theme, alpha);
		return r.apply(a, null).findViewById(R.id.root);
	}
}
