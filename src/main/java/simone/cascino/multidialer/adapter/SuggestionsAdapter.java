/*
 * Builds the rows of a contact-suggestion list from four lists that are read at the same position:
 * names, phones, photo URIs and lookup keys. Each row shows the name, the number, a photo and an
 * SMS button, and the round flag picks which of two image views holds the photo. The hosting
 * Context must implement both OnImageClicked and OnAirAction, because photo taps and row hovers
 * are reported back to it. When the "airView" preference is on, resting the pointer on the photo,
 * the SMS button or the row for hoverDelay milliseconds fires the same action as a click.
 */
package simone.cascino.multidialer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.interfaces.OnAirAction;
import simone.cascino.multidialer.util.ImageTask;
import simone.cascino.multidialer.util.SendSms;
import simone.cascino.multidialer.util.ThemeApplier;

public class SuggestionsAdapter extends BaseAdapter  {

	/**
	 * names, phones, uris and lookupKeys are all read at the same position, but getCount uses
	 * names alone, so the other three must be at least as long as names.
	 */
	private ArrayList<String> names = null;
	private ArrayList<String> phones = null;
	private ArrayList<String> uris = null;
	private ArrayList<String> lookupKeys = null;
	private Context context = null;
	private int themes;
	private boolean round;
	private OnImageClicked callback = null;
	private GradientDrawable background,smsBackground;
	private boolean airViewEnabled;
	private OnAirAction airCallback;
	private int hoverDelay;
	
	public SuggestionsAdapter(Context context,ArrayList<String> names,ArrayList<String> phones,ArrayList<String> uris, ArrayList<String> lookupKeys, int themes, boolean round){
		
		this.context = context;
		this.names = names;
		this.phones = phones;
		this.uris = uris;
		this.lookupKeys = lookupKeys;
		this.themes = themes;
		this.round = round;
		// The Context is cast to both callback interfaces, so a host that lacks either one throws
		// ClassCastException when the adapter is constructed.
		callback = (OnImageClicked) context;
		background = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_background);
		// Drawables loaded from the same resource share state, so mutate() is needed before
		// setColor; without it the theme color would leak into every other user of
		// circle_background. The photo and the SMS button each get their own mutated copy.
		background.mutate();
		background.setColor(ThemeApplier.colors(themes));
		smsBackground = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_background);
		smsBackground.mutate();
		smsBackground.setColor(ThemeApplier.colors(themes));
		airCallback = (OnAirAction) context;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The air-view flag and delay are read once, when the adapter is constructed, so a later
		// change to these preferences only applies to an adapter built afterward.
		airViewEnabled = pref.getBoolean("airView",false);
		hoverDelay = pref.getInt("hover_delay",500);
	}
	
	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers can tell rows apart only by position.
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; the holder stored in the
		// tag saves repeating the findViewById lookups on reuse.
		if(v==null){
			v = View.inflate(context, R.layout.item_suggestions, null);
			holder = new ViewHolder();
			holder.root = (LinearLayout) v.findViewById(R.id.root);
			holder.number = (TextView) v.findViewById(R.id.number);
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.roundImage = (CircleImageView) v.findViewById(R.id.roundImage);
			holder.sms = (ImageView) v.findViewById(R.id.sms);
			holder.name = (TextView) v.findViewById(R.id.name);
			v.setTag(holder);
		}else{ holder = (ViewHolder) v.getTag(); }
		
		final String phone = phones.get(position);
		final String name = names.get(position);
		// Both images are cleared before the asynchronous ImageTask starts, so a recycled row does
		// not show the previous contact's photo while the new one loads.
		holder.image.setImageDrawable(null);
		holder.roundImage.setImageDrawable(null);
		
		if(airViewEnabled){
			// The runnable only calls performClick, so a hover reuses the click listener that is
			// set on the same image further down.
			final Handler imageHandler = new Handler();
			final Runnable imageRunnable = new Runnable() {
				
				@Override
				public void run() {
					if(round)
						holder.roundImage.performClick();
					else
						holder.image.performClick();
				}
			};
			if(round){
				holder.roundImage.setOnHoverListener(new View.OnHoverListener() {
					
					@Override
					public boolean onHover(View v, MotionEvent event) {
						// ENTER schedules the click and EXIT cancels it, so the click fires only
						// if the pointer stays on the image for the whole delay (500 ms by
						// default). Returning true consumes every hover event.
						switch(event.getActionMasked()){
							case MotionEvent.ACTION_HOVER_ENTER:
						        imageHandler.postDelayed(imageRunnable,hoverDelay);
						        break;
							case MotionEvent.ACTION_HOVER_EXIT:
								imageHandler.removeCallbacks(imageRunnable);
								break;
						}
						return true;
					}
				});
			}else{
				holder.image.setOnHoverListener(new View.OnHoverListener() {
					
					@Override
					public boolean onHover(View v, MotionEvent event) {
						switch(event.getActionMasked()){
							case MotionEvent.ACTION_HOVER_ENTER:
							    imageHandler.postDelayed(imageRunnable,hoverDelay);
							    break;
							case MotionEvent.ACTION_HOVER_EXIT:
							    imageHandler.removeCallbacks(imageRunnable);
							    break;
						}
						return true;
					}
				});
			}
		}
		
		// Only one image view stays in use per row: the round one when round is true, otherwise
		// the square one. The other is set to GONE.
		if(round){
			holder.image.setVisibility(View.GONE);
			new ImageTask(context, holder.roundImage).execute(uris.get(position));
			// setBackground exists only from API 16 (JELLY_BEAN) onward, so older releases fall
			// back to the deprecated setBackgroundDrawable.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				holder.roundImage.setBackgroundDrawable(background);
			else
				holder.roundImage.setBackground(background);
			holder.roundImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured as final, so the click reports the lookup key of the
					// row that was bound here.
					callback.onImageClick(lookupKeys.get(position));
				}
			});
		}else{
			holder.roundImage.setVisibility(View.GONE);
			new ImageTask(context, holder.image).execute(uris.get(position));
			ThemeApplier.applyBackgorund(holder.image, themes);
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onImageClick(lookupKeys.get(position));
				}
			});
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			holder.sms.setBackgroundDrawable(smsBackground);
		else
			holder.sms.setBackground(smsBackground);
		holder.name.setText(name);
		holder.number.setText(phone);
		ThemeApplier.applyTextColor(holder.name, themes);
		ThemeApplier.applyTextColor(holder.number, themes);
		
		holder.sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The SMS goes to the phone number captured for this row.
				SendSms.send(context,phone);
			}
		});
		
		if(airViewEnabled){
			final Handler smsHandler = new Handler();
			final Runnable smsRunnable = new Runnable() {
				
				@Override
				public void run() {
					holder.sms.performClick();
				}
			};
			
			holder.sms.setOnHoverListener(new View.OnHoverListener() {
				
				@Override
				public boolean onHover(View v, MotionEvent event) {
					switch(event.getActionMasked()){
						case MotionEvent.ACTION_HOVER_ENTER:
							smsHandler.postDelayed(smsRunnable,hoverDelay);
							break;
						case MotionEvent.ACTION_HOVER_EXIT:
							smsHandler.removeCallbacks(smsRunnable);
							break;
					}
					return true;
				}
			});
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {

				@Override
				public void run() {
					airCallback.onNumberListHover(phone);
				}
			};
			// The row shows a pressed state while hovered. After hoverDelay it passes the row's
			// phone number to onNumberListHover, and leaving the row earlier cancels that call.
			holder.root.setOnHoverListener(new View.OnHoverListener() {
				
				@Override
				public boolean onHover(View v, MotionEvent event) {
					switch(event.getActionMasked()){
						case MotionEvent.ACTION_HOVER_ENTER:
						    holder.root.setPressed(true);
						    handler.postDelayed(runnable,hoverDelay);		
							break;
						case MotionEvent.ACTION_HOVER_EXIT:
						    holder.root.setPressed(false);
						    handler.removeCallbacks(runnable);
							break;
					}
					return true;
				}
			});
		}
		return v;
	}

	
	/**
	 * Caches the child views of one inflated row so that recycled rows skip the lookups.
	 */
	private static class ViewHolder{
		public LinearLayout root;
		public TextView name;
		public TextView number;
		public ImageView image;
		public ImageView roundImage;
		public ImageView sms;
	}
	
	/**
	 * Implemented by the hosting Context; it receives the lookup key of the contact whose photo
	 * was tapped.
	 */
	public interface OnImageClicked{
		public void onImageClick(String lookupKey);
	}
	
	
}
