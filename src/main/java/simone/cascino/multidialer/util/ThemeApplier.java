/*
 * Maps a theme index (0–35) to colors or backgrounds and applies them to views, text, shapes and
 * widget RemoteViews. colors gives a base color for each index, and colorsForSelector gives a
 * second color used to fill shapes. The nineteen gradient indices 15–33 also map to drawable
 * resources through getDrawable and getDrawableId. CUSTOM reads a user color from the default
 * SharedPreferences under the key "custom", and the selector version of it is derived by shifting
 * each channel by SHADE. An index outside the switches yields color 0 (fully transparent), a null
 * drawable or resource id 0.
 */
package simone.cascino.multidialer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import simone.cascino.multidialer.R;

public class ThemeApplier {

	/**
	 * Solid-color themes are 0–14 and 34–35. CUSTOM's colors come from preferences instead of
	 * being fixed.
	 */
	public static final int BLUHOLO = 0;
	public static final int ROSSO = 1;
	public static final int VERDE = 2;
	public static final int ORO = 3;
	public static final int NERO = 4;
	public static final int PESCA = 5;
	public static final int CHOCO = 6;
	public static final int WATER = 7;
	public static final int BLU = 8;
	public static final int GREEN_PINE = 9;
	public static final int PINK = 10;
	public static final int VIOLET = 11;
	public static final int GRAY = 12;
	public static final int S5 = 13;
	public static final int CUSTOM = 14;

	/**
	 * The gradients form the contiguous range 15–33. applyBackgorund and setRemoteBackgroundColor
	 * test each value one by one, so adding a gradient means extending those checks and every
	 * switch below.
	 */
	public static final int GRADIENT1 = 15;
	public static final int GRADIENT2 = 16;
	public static final int GRADIENT3 = 17;
	public static final int GRADIENT4 = 18;
	public static final int GRADIENT5 = 19;
	public static final int GRADIENT6 = 20;
	public static final int GRADIENT7 = 21;
	public static final int GRADIENT8 = 22;
	public static final int GRADIENT9 = 23;
	public static final int GRADIENT10 = 24;
	public static final int GRADIENT11 = 25;
	public static final int GRADIENT12 = 26;
	public static final int GRADIENT13 = 27;
	public static final int GRADIENT14 = 28;
	public static final int GRADIENT15 = 29;
	public static final int GRADIENT16 = 30;
	public static final int GRADIENT17 = 31;
	public static final int GRADIENT18 = 32;
	public static final int GRADIENT19 = 33;

	public static final int TIFFANY = 34;
	public static final int DESY = 35;

	/**
	 * Both fields are resolved once, when the class loads, from the application context, and are
	 * never refreshed afterwards.
	 */
	private static Context c = MultiDialerApp.getAppContext();
	private static SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

	/**
	 * Amount added to or subtracted from each RGB channel when the CUSTOM selector color is
	 * derived.
	 */
	private static final int SHADE = 40;

	/**
	 * Gradient indices get their drawable as the background; every other index gets a flat
	 * colors() value. setBackground exists only from Jelly Bean (API 16), so older devices use
	 * setBackgroundDrawable, and the NewApi suppression covers that branch.
	 */
	@SuppressLint("NewApi")
	public static void applyBackgorund(View v, int preference) {

		if(preference == GRADIENT1 || preference == GRADIENT2 || preference == GRADIENT3 || preference == GRADIENT4 || preference == GRADIENT5
				|| preference == GRADIENT6 || preference == GRADIENT7 || preference == GRADIENT8 || preference == GRADIENT9 || preference == GRADIENT10
				|| preference == GRADIENT11 || preference == GRADIENT12 || preference == GRADIENT13 || preference == GRADIENT14 || preference == GRADIENT15
				|| preference == GRADIENT16 || preference == GRADIENT17 || preference == GRADIENT18 || preference == GRADIENT19
				) {

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				v.setBackground(getDrawable(preference));
			else
				v.setBackgroundDrawable(getDrawable(preference));

		} else {

			// Unknown indices also land here and give a transparent background, since colors
			// returns 0 for them.
			int color = colors(preference);
			v.setBackgroundColor(color);
		}
	}

	/**
	 * Gradient indices work here too, because colors also maps each gradient to a solid color.
	 */
	public static void applyTextColor(TextView t, int preference) {

		int color = colors(preference);
		t.setTextColor(color);

	}

	/**
	 * applySelector and applyColor do the same thing: both fill the shape with the
	 * colorsForSelector color, not the base color.
	 */
	public static void applySelector(GradientDrawable gd, int preference) {

		int color = colorsForSelector(preference);
		gd.setColor(color);
	}

	public static void applyColor(GradientDrawable gd, int preference) {

		int color = colorsForSelector(preference);
		gd.setColor(color);

	}

	/**
	 * Returns an ARGB int for the index; unknown indices return 0, which is transparent black.
	 */
	public static int colors(int preference) {
		int color = 0;

		switch (preference) {
		case BLUHOLO:
			color = 0xff33b5e5;
			break;
		case ROSSO:
			color = 0xffAA0000;
			break;
		case VERDE:
			color = 0xff00AA55;
			break;
		case ORO:
			color = 0xffFFBF18;
			break;
		case NERO:
			color = 0xff000000;
			break;
		case PESCA:
			color = 0xffFF8141;
			break;
		case CHOCO:
			color = 0xff622100;
			break;
		case WATER:
			color = 0xff009F82;
			break;
		case BLU:
			color = 0xff000090;
			break;
		case GREEN_PINE:
			color = 0xFF37605E;
			break;
		case PINK:
			color = 0xffFF40A0;
			break;
		case VIOLET:
			color = 0xff6000A1;
			break;
		case GRAY:
			color = 0xff4F4F4F;
			break;
		case S5:
			color = 0xff006578;
			break;

		case CUSTOM:
			// The default 0 means a custom color that was never stored draws fully transparent.
			color = pref.getInt("custom", 0x00000000);
			break;

		case GRADIENT1:
			// Each gradient case gives one solid color, which is used wherever colors() receives a
			// gradient index, for example in applyTextColor.
			color = 0xFF33B5E5;
			break;

		case GRADIENT2:
			color = 0xFF000090;
			break;
		case GRADIENT3:
			color = 0xFF006578;
			break;
		case GRADIENT4:
			color = 0xFFF6C505;
			break;
		case GRADIENT5:
			color = 0xFFDC4860;
			break;
		case GRADIENT6:
			color = 0xFF00AA55;
			break;
		case GRADIENT7:
			color = 0xFFF701A4;
			break;
		case GRADIENT8:
			color = 0xFF6000A1;
			break;
		case GRADIENT9:
			color = 0xFF000090;
			break;
		case GRADIENT10:
			color = 0xFFFFBF18;
			break;
		case GRADIENT11:
			color = 0xFF33B5E5;
			break;
		case GRADIENT12:
			color = 0xFF4F4F4F;
			break;
		case GRADIENT13:
			color = 0xFFAA0000;
			break;
		case GRADIENT14:
			color = 0xFFAA0000;
			break;
		case GRADIENT15:
			color = 0xFFFFBF18;
			break;
		case GRADIENT16:
			color = 0xFF33B5E5;
			break;
		case GRADIENT17:
			color = 0xFFAA0000;
			break;
		case GRADIENT18:
			color = 0xFF5A69FD;
			break;
		case GRADIENT19:
			color = 0xFFAA0000;
			break;
		case TIFFANY:
			color = 0xFF30B6BC;
			break;	
			
		case DESY:
			color = 0xFFFF7A6C;
			break;
		default:
			break;
		}

		return color;
	}

	/**
	 * Returns the shape-fill color for an index. For CUSTOM it is computed from the stored color,
	 * and for every other index it is a fixed value.
	 */
	private static int colorsForSelector(int preference) {

		int color = 0;

		switch (preference) {
		case BLUHOLO:
			color = 0xff007aa6;
			break;
		case ROSSO:
			color = 0xff770000;
			break;
		case VERDE:
			color = 0xff007733;
			break;
		case ORO:
			color = 0xffDD7D05;
			break;
		case NERO:
			color = 0xff888888;
			break;
		case PESCA:
			color = 0xffDD7131;
			break;
		case CHOCO:
			color = 0xff311000;
			break;
		case WATER:
			color = 0xff007d61;
			break;
		case BLU:
			color = 0xff000060;
			break;
		case GREEN_PINE:
			color = 0xFF15303A;
			break;
		case PINK:
			color = 0xffDD2070;
			break;
		case VIOLET:
			color = 0xff300081;
			break;
		case GRAY:
			color = 0xff404040;
			break;
		case S5:
			color = 0xff0094AE;
			break;

		case CUSTOM:
			color = pref.getInt("custom", 0x00000000);
			// Alpha is dropped, because Color.rgb rebuilds the color fully opaque. Example: stored
			// 0xFF1E90C8 has red 30, green 144 and blue 200; obtainShade turns these into 70, 104
			// and 160, so the result is 0xFF4668A0. An unset custom color (0) becomes
			// rgb(40,40,40).
			int blue = Color.blue(color);
			int red = Color.red(color);
			int green = Color.green(color);

			blue = obtainShade(blue);
			green = obtainShade(green);
			red = obtainShade(red);

			color = Color.rgb(red, green, blue);
			break;

		case GRADIENT1:
			color = 0xff007aa6;
			break;

		case GRADIENT2:
			color = 0xff000060;
			break;
		case GRADIENT3:
			color = 0xff0094ae;
			break;
		case GRADIENT4:
			color = 0xffdd7d05;
			break;
		case GRADIENT5:
			color = 0xffda1640;
			break;
		case GRADIENT6:
			color = 0xff007733;
			break;
		case GRADIENT7:
			color = 0xffd50182;
			break;
		case GRADIENT8:
			color = 0xff300081;
			break;
		case GRADIENT9:
			color = 0xff000060;
			break;
		case GRADIENT10:
			color = 0xffdd7d05;
			break;
		case GRADIENT11:
			color = 0xff007aa6;
			break;
		case GRADIENT12:
			color = 0xff404040;
			break;
		case GRADIENT13:
			color = 0xff770000;
			break;
		case GRADIENT14:
			color = 0xff770000;
			break;
		case GRADIENT15:
			color = 0xffdd7d05;
			break;
		case GRADIENT16:
			color = 0xff007aa6;
			break;
		case GRADIENT17:
			color = 0xff770000;
			break;
		case GRADIENT18:
			color = 0xff3847c9;
			break;
		case GRADIENT19:
			color = 0xff770000;
			break;
			
		case TIFFANY:
			color = 0xFF10949A;
			break;	
			
		case DESY:
			color = 0xFFDD5B4A;
			break;
			
		default:
			break;
		}

		return color;
	}

	/**
	 * Keeps each channel within 0–255. Values above 40 drop by 40 (41 becomes 1, 255 becomes 215),
	 * while 0–40 rise by 40 (40 becomes 80).
	 */
	private static int obtainShade(int color) {

		if (color > SHADE)
			return color - SHADE;
		else 
			return color + SHADE;
	}

	/**
	 * Loads the gradient drawable for indices 15–33 from the application context; any other index
	 * returns null.
	 */
	public static Drawable getDrawable(int preference) {
		Drawable d = null;

		switch (preference) {

		case GRADIENT1:
			d = c.getResources().getDrawable(R.drawable.theme_gradient1);
			break;
		case GRADIENT2:
			d = c.getResources().getDrawable(R.drawable.theme_gradient2);
			break;
		case GRADIENT3:
			d = c.getResources().getDrawable(R.drawable.theme_gradient3);
			break;
		case GRADIENT4:
			d = c.getResources().getDrawable(R.drawable.theme_gradient4);
			break;
		case GRADIENT5:
			d = c.getResources().getDrawable(R.drawable.theme_gradient5);
			break;
		case GRADIENT6:
			d = c.getResources().getDrawable(R.drawable.theme_gradient6);
			break;
		case GRADIENT7:
			d = c.getResources().getDrawable(R.drawable.theme_gradient7);
			break;
		case GRADIENT8:
			d = c.getResources().getDrawable(R.drawable.theme_gradient8);
			break;
		case GRADIENT9:
			d = c.getResources().getDrawable(R.drawable.theme_gradient9);
			break;
		case GRADIENT10:
			d = c.getResources().getDrawable(R.drawable.theme_gradient10);
			break;
		case GRADIENT11:
			d = c.getResources().getDrawable(R.drawable.theme_gradient11);
			break;
		case GRADIENT12:
			d = c.getResources().getDrawable(R.drawable.theme_gradient12);
			break;
		case GRADIENT13:
			d = c.getResources().getDrawable(R.drawable.theme_gradient13);
			break;
		case GRADIENT14:
			d = c.getResources().getDrawable(R.drawable.theme_gradient14);
			break;
		case GRADIENT15:
			d = c.getResources().getDrawable(R.drawable.theme_gradient15);
			break;
		case GRADIENT16:
			d = c.getResources().getDrawable(R.drawable.theme_gradient16);
			break;
		case GRADIENT17:
			d = c.getResources().getDrawable(R.drawable.theme_gradient17);
			break;
		case GRADIENT18:
			d = c.getResources().getDrawable(R.drawable.theme_gradient18);
			break;
		case GRADIENT19:
			d = c.getResources().getDrawable(R.drawable.theme_gradient19);
			break;
		default:
			break;

		}

		return d;

	}

	/**
	 * Gives the resource id that matches getDrawable, for RemoteViews, which takes ids rather than
	 * Drawable objects. Non-gradient indices give 0.
	 */
	private static int getDrawableId(int preference) {

		int id = 0;

		switch (preference) {

		case GRADIENT1:
			id = R.drawable.theme_gradient1;
			break;
		case GRADIENT2:
			id = R.drawable.theme_gradient2;
			break;
		case GRADIENT3:
			id = R.drawable.theme_gradient3;
			break;
		case GRADIENT4:
			id = R.drawable.theme_gradient4;
			break;
		case GRADIENT5:
			id = R.drawable.theme_gradient5;
			break;
		case GRADIENT6:
			id = R.drawable.theme_gradient6;
			break;
		case GRADIENT7:
			id = R.drawable.theme_gradient7;
			break;
		case GRADIENT8:
			id = R.drawable.theme_gradient8;
			break;
		case GRADIENT9:
			id = R.drawable.theme_gradient9;
			break;
		case GRADIENT10:
			id = R.drawable.theme_gradient10;
			break;
		case GRADIENT11:
			id = R.drawable.theme_gradient11;
			break;
		case GRADIENT12:
			id = R.drawable.theme_gradient12;
			break;
		case GRADIENT13:
			id = R.drawable.theme_gradient13;
			break;
		case GRADIENT14:
			id = R.drawable.theme_gradient14;
			break;
		case GRADIENT15:
			id = R.drawable.theme_gradient15;
			break;
		case GRADIENT16:
			id = R.drawable.theme_gradient16;
			break;
		case GRADIENT17:
			id = R.drawable.theme_gradient17;
			break;
		case GRADIENT18:
			id = R.drawable.theme_gradient18;
			break;
		case GRADIENT19:
			id = R.drawable.theme_gradient19;
			break;
		default:
			break;

		}


		return id;

	}
	
	/**
	 * Sets a widget view's background through RemoteViews.setInt, which picks the View method by
	 * name. Gradients use setBackgroundResource with a drawable id, and all other indices use
	 * setBackgroundColor. alpha (0–255) affects only the color case.
	 */
	public static void setRemoteBackgroundColor(RemoteViews remote, int id, int themes, int alpha) {
		
		boolean isColor = true;
		int value = 0;
		String method = "";
		
		// isColor becomes false only for the nineteen gradient indices.
		if(themes == GRADIENT1 || themes == GRADIENT2 || themes == GRADIENT3 || themes == GRADIENT4 || 
		   themes == GRADIENT5 || themes== GRADIENT6 || themes == GRADIENT7 || themes == GRADIENT8 || 
		   themes == GRADIENT9 || themes == GRADIENT10 || themes == GRADIENT11 || themes == GRADIENT12 || 
		   themes == GRADIENT13 || themes == GRADIENT14 || themes == GRADIENT15 || themes == GRADIENT16 || 
		   themes == GRADIENT17 || themes == GRADIENT18 || themes == GRADIENT19) {
			
			
			isColor = false;
		}
		
		// Replaces the theme color's own alpha with the given one. Example: alpha 128 with ROSSO
		// 0xFFAA0000 yields 0x80AA0000.
		if (alpha != 255 && isColor) {
			
			method = "setBackgroundColor";
			
			value = colors(themes);
			int blue = Color.blue(value);
			int red = Color.red(value);
			int green = Color.green(value);

			value = Color.argb(alpha, red, green, blue);
			

		} else if (alpha == 255 && isColor) {
			
			// At alpha 255 the colors() value passes through unchanged, so a CUSTOM color keeps
			// the alpha it was stored with.
			method = "setBackgroundColor";
			value = colors(themes);
			
		} else if (!isColor) {
			
			method = "setBackgroundResource";
			value = getDrawableId(themes);
		}
		
		// The chosen View method runs on the view with this id when the widget is drawn.
		remote.setInt(id, method, value);
	}

}
