/*
 * A dialer keypad fragment: key taps build a number in a TextView, each text change filters the
 * activity's contact list into suggestion rows, and buttons, long presses, swipes and hovers start
 * calls, SMS, clipboard and contact actions. onCreateView runs istanzia, which reads preferences,
 * finds views, builds the adapter and applies the theme, and then registra, which attaches this
 * fragment as click, long-click and hover listener. registra depends on airViewEnabled, so it must
 * run after istanzia. A long press on call installs StatePhoneReceiver, which shares the
 * callFromApp and callFromOffHook flags with the fragment to switch call audio on and off.
 */
package simone.cascino.multidialer;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGestureListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnHoverListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import simone.cascino.multidialer.adapter.SuggestionsAdapter;
import simone.cascino.multidialer.dialogs.AirControls;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.SendSms;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;

public class FragLarge extends Fragment implements OnClickListener, OnLongClickListener, OnHoverListener{

	private TextView number, key1Label, key2Label, key3Label, key4Label, key5Label, key6Label, key7Label, key8Label, key9Label, key0Label, keyStarLabel, keyHashLabel;
	private LinearLayout key0Layout, key1Layout, key2Layout, key3Layout, key4Layout, key5Layout, key6Layout, key7Layout, key8Layout, key9Layout, keyStarLayout, keyHashLayout;
	/**
	 * x1 and y1 are set when a gesture starts and x2 and y2 when it ends. Their differences decide
	 * the swipe direction in onGestureEnded.
	 */
	private float x1, y1, x2, y2;
	private ImageView cancella, call, sms;
	private StatePhoneReceiver myPhoneStateListener;
	private TelephonyManager manager;
	/**
	 * Only a long press on call sets callFromApp. The OFFHOOK state turns it into callFromOffHook,
	 * so the next IDLE state resets audio once.
	 */
	private boolean callFromApp = false, callFromOffHook = false;
	private Vibrator vib;
	/**
	 * Text handed in through setNumber. istanzia writes it back into number whenever the view is
	 * rebuilt.
	 */
	private String textSaved;
	private SharedPreferences pref;
	private ArrayList<Contact> contacts;
	/**
	 * Four parallel lists in which index i of each describes one suggestion row. The adapter
	 * receives these same objects, and getSuggestions only clears and refills them in place, so
	 * they must not be reassigned.
	 */
	private ArrayList<String> namesS, phonesS, urisS, lookupKeys;
	private ListView suggestions;
	private SuggestionsAdapter adapter;
	/**
	 * Runs the delayed hover actions. removeCallbacksAndMessages(null) on it cancels every pending
	 * hover action at once.
	 */
	private Handler handler = new Handler();
	/**
	 * hoverEnterId holds the id of the view the hover last entered. The hover exit check and the
	 * repeat decision both read it.
	 */
	private int hoverEnterId, hoverDelay, vibrationStrenght, numberSize, themes;
	private TableLayout keyboard;
	private LinearLayout buttons;
	private View divider;
	/**
	 * The eight Fill/Empty flags enable each swipe direction separately for a non-empty and an
	 * empty number.
	 */
	private boolean buttonsEnabled, gestureTrayEnabled, roundInSuggestion, airViewEnabled, rightFill, rightEmpty, leftFill, leftEmpty, topFill, topEmpty, bottomFill, bottomEmpty;
	private GestureOverlayView gestureView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Maps a direction code from onGestureEnded to an action: 0 is right, 1 is left, 2 is downward
	 * and 3 is upward, in view coordinates where y grows downward. The action depends on whether
	 * number is empty, and when the flag for that state is off nothing happens.
	 */
	public void executeGesture(int direzione) {
		boolean empty = false;
		if (number.getText().toString().isEmpty())
			empty = true;
		switch (direzione) {
		case 0:
			if (empty && rightEmpty)
				((MainActivity) getActivity()).openLeft(null);
			else if (!empty && rightFill)
				SendSms.send(getActivity(), number.getText().toString());
			break;
		case 1:
			if (empty && leftEmpty)
				((MainActivity) getActivity()).openRight(null);
			else if (!empty && leftFill)
				number.setText("");
			break;
		case 2:
			if (empty && topEmpty)
				paste();
			else if (!empty && topFill)
				call();
			break;
		case 3:
			if (empty && bottomEmpty) {
				// number is already empty in this branch, so call() falls back to the call log.
				// helper keeps the text and restores it after the call.
				String helper = number.getText().toString();
				number.setText("");
				call();
				number.setText(helper);
			} else if (!empty && bottomFill)
				copy();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_large, container, false);

		istanzia(view);
		registra();

		gestureView.addOnGestureListener(new OnGestureListener() {

			@Override
			public void onGesture(GestureOverlayView arg0, MotionEvent arg1) {
			}

			@Override
			public void onGestureCancelled(GestureOverlayView arg0, MotionEvent arg1) {
			}

			@Override
			public void onGestureEnded(GestureOverlayView v, MotionEvent arg1) {
				x2 = arg1.getX();
				y2 = arg1.getY();
				float orizzontale = x2 - x1;
				float verticale = y2 - y1;
				// a swipe counts only if it covers at least a third of the view
				int limitH = v.getWidth() / 3, limitV = v.getHeight() / 3;
				// primaH picks the dominant axis. Equal magnitudes count as vertical.
				boolean primaH = false;
				if (Math.abs(orizzontale) > Math.abs(verticale))
					primaH = true;
				if (orizzontale > 0 && orizzontale > limitH && primaH)
					executeGesture(0);
				else if (orizzontale < 0 && orizzontale * -1 > limitH && primaH)
					executeGesture(1);
				else if (verticale > 0 && verticale > limitV && !primaH)
					executeGesture(2);
				else if (verticale < 0 && verticale * -1 > limitV && !primaH)
					executeGesture(3);
			}

			@Override
			public void onGestureStarted(GestureOverlayView v, MotionEvent arg1) {
				x1 = arg1.getX();
				y1 = arg1.getY();
			}
		});
		number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change recomputes the suggestions, including changes made by setText from
				// keys, paste or list taps.
				getSuggestions();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		suggestions.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position, which indexes phonesS because the lists are parallel
				// to the adapter rows.
				StartCall.call(getActivity(), phonesS.get(arg2));
			}
		});

		suggestions.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Setting the text fires the TextWatcher, so the suggestions refilter around the
				// chosen number.
				number.setText(phonesS.get(arg2));
				return true;
			}
		});

		return view;
	}

	/**
	 * Must run before registra and before any listener fires, because every listener reads the
	 * fields set here. The second argument of each getter is the value used when the preference is
	 * absent.
	 */
	private void istanzia(View view) {
		// ++PREFERENCES++
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		themes = pref.getInt("themes", 0);
		vibrationStrenght = pref.getInt("vibrationStrenght", 20);
		numberSize = pref.getInt("numberSize", 25);
		hoverDelay = pref.getInt("hover_delay", 500);
		buttonsEnabled = pref.getBoolean("buttons", true);
		gestureTrayEnabled = pref.getBoolean("gestureTray", true);
		roundInSuggestion = pref.getBoolean("roundInSuggestion", true);

		airViewEnabled = pref.getBoolean("airView", false);

		rightFill = pref.getBoolean("rightFill", true);
		rightEmpty = pref.getBoolean("rightEmpty", true);
		leftFill = pref.getBoolean("leftFill", true);
		leftEmpty = pref.getBoolean("leftEmpty", true);
		topFill = pref.getBoolean("topFill", true);
		topEmpty = pref.getBoolean("topEmpty", true);
		bottomFill = pref.getBoolean("bottomFill", true);
		bottomEmpty = pref.getBoolean("bottomEmpty", true);

		// ++ISTANZIA++
		keyboard = (TableLayout) view.findViewById(R.id.keyboard);
		buttons = (LinearLayout) view.findViewById(R.id.buttons);

		// The divider may be missing from this layout and then stays null. applyTheme checks for
		// that case.
		if (view.findViewById(R.id.divider) != null)
			divider = view.findViewById(R.id.divider);
		number = (TextView) view.findViewById(R.id.number);
		number.requestFocus();
		cancella = (ImageView) view.findViewById(R.id.cancella);
		sms = (ImageView) view.findViewById(R.id.sms);
		call = (ImageView) view.findViewById(R.id.call);
		key0Layout = (LinearLayout) view.findViewById(R.id.b0);
		key1Layout = (LinearLayout) view.findViewById(R.id.b1);
		key2Layout = (LinearLayout) view.findViewById(R.id.b2);
		key3Layout = (LinearLayout) view.findViewById(R.id.b3);
		key4Layout = (LinearLayout) view.findViewById(R.id.b4);
		key5Layout = (LinearLayout) view.findViewById(R.id.b5);
		key6Layout = (LinearLayout) view.findViewById(R.id.b6);
		key7Layout = (LinearLayout) view.findViewById(R.id.b7);
		key8Layout = (LinearLayout) view.findViewById(R.id.b8);
		key9Layout = (LinearLayout) view.findViewById(R.id.b9);
		keyStarLayout = (LinearLayout) view.findViewById(R.id.ba);
		keyHashLayout = (LinearLayout) view.findViewById(R.id.bc);

		key1Label = (TextView) view.findViewById(R.id.n1);
		key2Label = (TextView) view.findViewById(R.id.n2);
		key3Label = (TextView) view.findViewById(R.id.n3);
		key4Label = (TextView) view.findViewById(R.id.n4);
		key5Label = (TextView) view.findViewById(R.id.n5);
		key6Label = (TextView) view.findViewById(R.id.n6);
		key7Label = (TextView) view.findViewById(R.id.n7);
		key8Label = (TextView) view.findViewById(R.id.n8);
		key9Label = (TextView) view.findViewById(R.id.n9);
		key0Label = (TextView) view.findViewById(R.id.n0);
		keyStarLabel = (TextView) view.findViewById(R.id.na);
		keyHashLabel = (TextView) view.findViewById(R.id.nc);

		suggestions = (ListView) view.findViewById(R.id.suggestions);

		gestureView = (GestureOverlayView) view.findViewById(R.id.gestureView);

		// This setText runs before the TextWatcher is attached and before contacts and the lists
		// exist, so it computes no suggestions.
		if (textSaved != null)
			number.setText(textSaved);
		vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// getSuggestions scans this contact list from the activity on every text change.
		contacts = ((MainActivity) getActivity()).getContacts();
		namesS = new ArrayList<String>();
		phonesS = new ArrayList<String>();
		urisS = new ArrayList<String>();
		lookupKeys = new ArrayList<String>();
		adapter = new SuggestionsAdapter(getActivity(), namesS, phonesS, urisS, lookupKeys, themes, roundInSuggestion);
		suggestions.setAdapter(adapter);

		// The posted task runs after onCreateView has attached the TextWatcher, so setting the
		// restored text again also fills the suggestions.
		number.post(new Runnable() {

			@Override
			public void run() {
				if (textSaved != null)
					number.setText(textSaved);
			}
		});
		applyTheme();
	}

	/**
	 * number gets a click listener, which opens addOrEdit, but no long-click listener. The hover
	 * listeners are attached only when airViewEnabled was read as true in istanzia.
	 */
	private void registra() {

		number.setOnClickListener(this);
		cancella.setOnClickListener(this);
		call.setOnClickListener(this);
		sms.setOnClickListener(this);
		key0Layout.setOnClickListener(this);
		key1Layout.setOnClickListener(this);
		key2Layout.setOnClickListener(this);
		key3Layout.setOnClickListener(this);
		key4Layout.setOnClickListener(this);
		key5Layout.setOnClickListener(this);
		key6Layout.setOnClickListener(this);
		key7Layout.setOnClickListener(this);
		key8Layout.setOnClickListener(this);
		key9Layout.setOnClickListener(this);
		keyStarLayout.setOnClickListener(this);
		keyHashLayout.setOnClickListener(this);

		sms.setOnLongClickListener(this);
		cancella.setOnLongClickListener(this);
		call.setOnLongClickListener(this);
		key0Layout.setOnLongClickListener(this);
		key1Layout.setOnLongClickListener(this);
		key2Layout.setOnLongClickListener(this);
		key3Layout.setOnLongClickListener(this);
		key4Layout.setOnLongClickListener(this);
		key5Layout.setOnLongClickListener(this);
		key6Layout.setOnLongClickListener(this);
		key7Layout.setOnLongClickListener(this);
		key8Layout.setOnLongClickListener(this);
		key9Layout.setOnLongClickListener(this);
		keyStarLayout.setOnLongClickListener(this);
		keyHashLayout.setOnLongClickListener(this);

		if (airViewEnabled) {

			number.setOnHoverListener(this);
			cancella.setOnHoverListener(this);
			call.setOnHoverListener(this);
			sms.setOnHoverListener(this);
			key0Layout.setOnHoverListener(this);
			key1Layout.setOnHoverListener(this);
			key2Layout.setOnHoverListener(this);
			key3Layout.setOnHoverListener(this);
			key4Layout.setOnHoverListener(this);
			key5Layout.setOnHoverListener(this);
			key6Layout.setOnHoverListener(this);
			key7Layout.setOnHoverListener(this);
			key8Layout.setOnHoverListener(this);
			key9Layout.setOnHoverListener(this);
			keyStarLayout.setOnHoverListener(this);
			keyHashLayout.setOnHoverListener(this);
		}
	}

	/**
	 * Puts the whole field on the clipboard as plain text and confirms with a toast.
	 */
	private void copy() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("number", number.getText().toString());
		clipboard.setPrimaryClip(clip);
		Toast.makeText(getActivity(), getString(R.string.clipboard), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Pastes the clipboard only if it becomes a valid long once "+", spaces, dots and commas are
	 * removed. The original text, with its separators, is what gets pasted. Example: "+39
	 * 333.1234" strips to "393331234", which parses, so the field gets "+39 333.1234". "abc", an
	 * empty clipboard or more than 19 digits throws, the exception is swallowed, and the field
	 * stays unchanged.
	 */
	private void paste() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData primaryClip = clipboard.getPrimaryClip();
		try {
			String testo = primaryClip.getItemAt(0).getText().toString();
			String telefono = testo;
			if (telefono.indexOf("+") >= 0)
				telefono = telefono.replace("+", "");
			if (telefono.indexOf(" ") >= 0)
				telefono = telefono.replace(" ", "");
			if (telefono.indexOf(".") >= 0)
				telefono = telefono.replace(".", "");
			if (telefono.indexOf(",") >= 0)
				telefono = telefono.replace(",", "");
			if (telefono.indexOf("+") >= 0)
				telefono = telefono.replace("+", "");
			// only paste clipboard text that is a number once separators are stripped
			Long.parseLong(telefono);
			number.setText(testo);
		} catch (Exception ex) {

		}
	}

	/**
	 * A non-empty number opens the system insert-or-edit contact screen with the phone prefilled.
	 * An empty field triggers a paste instead.
	 */
	private void addOrEdit() {
		if (!number.getText().toString().isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(Contacts.CONTENT_ITEM_TYPE);
			intent.putExtra(Intents.Insert.PHONE, number.getText().toString());
			startActivity(intent);
		} else
			paste();
	}

	/**
	 * With an empty field, dials the NUMBER column of the first row the call log returns in the
	 * provider's default order. Otherwise it dials the typed text. A null or empty result dials
	 * nothing.
	 */
	public void call() {
		String numero = "";
		if (number.getText().length() == 0) {
			String[] CALL_LOG_PROJECTION = new String[] { android.provider.CallLog.Calls.NUMBER };
			Cursor cur = getActivity().getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null, null);
			if (cur.getCount() > 0) {
				int ncIdx = cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
				cur.moveToFirst();
				numero = cur.getString(ncIdx);
			}
			cur.close();
		} else
			numero = number.getText().toString();
		if (numero != null && !numero.isEmpty())
			StartCall.call(getActivity(), numero);
	}

	/**
	 * Removes the last character, so "123" becomes "12". An empty field is left alone.
	 */
	private void clear() {
		if (number.getText().length() != 0)
			number.setText(number.getText().subSequence(0, number.length() - 1));
	}

	/**
	 * Opens a fixed web address with ACTION_VIEW. It is reached only through the click case for
	 * the view id vai.
	 */
	private void vai() {
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.multidialerplus"));
		startActivity(in);
	}

	/**
	 * Only stores the text. It reaches the screen the next time istanzia runs.
	 */
	public void setNumber(String text) {
		textSaved = text;
	}

	/**
	 * Returns "" when the view has not been created yet.
	 */
	public String getNumber() {
		if (number != null)
			return (number.getText().toString());
		else
			return "";
	}

	/**
	 * Needs the view to exist, because number is only assigned in istanzia.
	 */
	public void setNumberFromList(String text) {
		number.setText(text);
	}

	/**
	 * Every click vibrates for vibrationStrenght milliseconds first. Key cases append one
	 * character, which triggers getSuggestions through the TextWatcher.
	 */
	@Override
	public void onClick(View v) {
		vib.vibrate(vibrationStrenght);
		switch (v.getId()) {

		case R.id.call:
			call();
			break;
		case R.id.number:
			addOrEdit();
			break;
		case R.id.b1:
			number.setText(number.getText() + "1");
			break;
		case R.id.b2:
			number.setText(number.getText() + "2");
			break;
		case R.id.b3:
			number.setText(number.getText() + "3");
			break;
		case R.id.b4:
			number.setText(number.getText() + "4");
			break;
		case R.id.b5:
			number.setText(number.getText() + "5");
			break;
		case R.id.b6:
			number.setText(number.getText() + "6");
			break;
		case R.id.b7:
			number.setText(number.getText() + "7");
			break;
		case R.id.b8:
			number.setText(number.getText() + "8");
			break;
		case R.id.b9:
			number.setText(number.getText() + "9");
			break;
		case R.id.ba:
			number.setText(number.getText() + "*");
			break;
		case R.id.b0:
			number.setText(number.getText() + "0");
			break;
		case R.id.bc:
			number.setText(number.getText() + "#");
			break;
		case R.id.sms:
			SendSms.send(getActivity(), number.getText().toString());
			break;
		case R.id.cancella:
			clear();
			break;
		// vai has no click listener set in registra, so this case runs only if another view with
		// that id forwards its click here.
		case R.id.vai:
			vai();
			break;
		}
	}

	/**
	 * Always returns true, so a long press never also fires the click.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {

		case R.id.call:
			// Stops any earlier receiver so only one listens at a time. manager is null on the
			// first long press, and that case is covered because myPhoneStateListener is null too.
			if (myPhoneStateListener != null)
				manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			myPhoneStateListener = new StatePhoneReceiver(getActivity());
			manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			// The flag is set before call() so that the OFFHOOK callback for this call sees it.
			callFromApp = true;
			call();
			break;
		case R.id.b1:
			((MainActivity) getActivity()).setShortcut("1", number.getText().toString());
			break;
		case R.id.b2:
			((MainActivity) getActivity()).setShortcut("2", number.getText().toString());
			break;
		case R.id.b3:
			((MainActivity) getActivity()).setShortcut("3", number.getText().toString());
			break;
		case R.id.b4:
			((MainActivity) getActivity()).setShortcut("4", number.getText().toString());
			break;
		case R.id.b5:
			((MainActivity) getActivity()).setShortcut("5", number.getText().toString());
			break;
		case R.id.b6:
			((MainActivity) getActivity()).setShortcut("6", number.getText().toString());
			break;
		case R.id.b7:
			((MainActivity) getActivity()).setShortcut("7", number.getText().toString());
			break;
		case R.id.b8:
			((MainActivity) getActivity()).setShortcut("8", number.getText().toString());
			break;
		case R.id.b9:
			((MainActivity) getActivity()).setShortcut("9", number.getText().toString());
			break;
		case R.id.ba:
			((MainActivity) getActivity()).starredGrid();
			break;
		case R.id.b0:
			// A long press on 0 appends "+".
			number.setText(number.getText().toString() + "+");
			break;
		case R.id.bc:
			((MainActivity) getActivity()).audioSettings();
			break;
		case R.id.cancella:
			number.setText("");
			break;
		case R.id.sms:
			// Uses the same call-log fallback as call(), but starts a video call instead.
			String numero = "";
			if (number.getText().length() == 0) {
				String[] CALL_LOG_PROJECTION = new String[] { android.provider.CallLog.Calls.NUMBER };
				Cursor cur = getActivity().getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null, null);
				if (cur.getCount() > 0) {
					int ncIdx = cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
					cur.moveToFirst();
					numero = cur.getString(ncIdx);
				}
				cur.close();
			} else
				numero = number.getText().toString();
			if (numero != null && !numero.isEmpty())
				StartCall.videocall(getActivity(), numero);
			break;
		}
		return true;
	}

	@Override
	public boolean onHover(final View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_HOVER_ENTER:
			hoverEnterId = v.getId();
			v.setPressed(true);
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The preference is read on every run, so a change takes effect during the
					// next hover.
					if (pref.getInt("hover_action", AirControls.HOVER_LONG_CLICK) == AirControls.HOVER_CLICK)
						v.performClick();
					else
						v.performLongClick();
					// sms, call and number act only once per hover, because repeating them would
					// start repeated actions.
					if (hoverEnterId != R.id.sms && hoverEnterId != R.id.call && hoverEnterId != R.id.number)
						handler.postDelayed(this, 400);
				}
			}, hoverDelay);
			break;

		case MotionEvent.ACTION_HOVER_EXIT:
			v.setPressed(false);
			// The pending work is cancelled only when the view being left is the one last entered.
			// An exit from an earlier view that arrives after a new enter therefore does not stop
			// the new view's timer.
			if (v.getId() == hoverEnterId)
				handler.removeCallbacksAndMessages(null);
			break;
		}
		return true;
	}

	// turns the speakerphone on for a call started by long-pressing the call button
	public class StatePhoneReceiver extends PhoneStateListener {
		/**
		 * Used only to look up the AudioManager.
		 */
		Context context;

		public StatePhoneReceiver(Context context) {
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Runs only after this app's own call went off-hook. It restores normal audio mode
				// and unregisters through the fragment's manager and listener fields.
				if (callFromOffHook) {
					callFromOffHook = false;
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Consumes the one-shot callFromApp flag. It then waits 500 ms on the callback
				// thread before switching to in-call mode with speakerphone on.
				if (callFromApp) {
					callFromApp = false;
					callFromOffHook = true;

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(true);
				}
				break;
			}
		}
	}

	/**
	 * Fills the suggestion lists with each phone whose space-stripped text contains the
	 * space-stripped input. It also adds phones whose contact's getT9 string contains the input,
	 * if they are not listed already. Example: input "26" matches "555 0126" because "5550126"
	 * contains "26". An empty input leaves the lists empty.
	 */
	private void getSuggestions() {
		namesS.clear();
		phonesS.clear();
		urisS.clear();
		lookupKeys.clear();
		String number_T = number.getText().toString().replace(" ", "");
		if (!number_T.isEmpty()) {
			int l = contacts.size();
			for (int i = 0; i < l; i++) {
				Contact contact_T = contacts.get(i);
				ArrayList<String> phones_T = contact_T.getNumber();
				int l2 = phones_T.size();
				for (int i2 = 0; i2 < l2; i2++) {
					String phonesN = phones_T.get(i2).replace(" ", "");
					if (phonesN.contains(number_T)) {
						namesS.add(contact_T.getName());
						phonesS.add(phones_T.get(i2));
						urisS.add(contact_T.getPhotoUri());
						lookupKeys.add(contact_T.getLookupKey());
					}
					// The T9 pass is skipped when the input has a 0, a 1 or a "+". Its phonesS
					// check covers rows from every contact scanned so far, so a phone string
					// already listed is not added twice through T9.
					if (!number_T.contains("0") && !number_T.contains("1") && !number_T.contains("+") && !phonesS.contains(phones_T.get(i2))) {
						String t9N = contact_T.getT9();
						if (t9N.contains(number_T)) {
							namesS.add(contact_T.getName());
							phonesS.add(phones_T.get(i2));
							urisS.add(contact_T.getPhotoUri());
							lookupKeys.add(contact_T.getLookupKey());
						}
					}
				}
			}
		}
		// Runs even for empty input, so the list visibly clears.
		adapter.notifyDataSetChanged();
	}

	/**
	 * A numberSize of 30 leaves the label sizes untouched. The default of 25 differs from 30, so
	 * labels are resized unless the preference is 30. Disabled buttons are hidden here but never
	 * shown again by this method.
	 */
	public void applyTheme() {
		ThemeApplier.applyBackgorund(number, themes);
		ThemeApplier.applyBackgorund(keyboard, themes);
		ThemeApplier.applyBackgorund(buttons, themes);
		if (numberSize != 30) {
			key1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key3Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key4Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key5Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key7Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key8Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key9Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			key0Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			keyStarLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
			keyHashLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberSize);
		}
		if (!buttonsEnabled) {
			buttons.setVisibility(LinearLayout.GONE);
			if (divider != null)
				divider.setVisibility(View.GONE);
		}
		gestureView.setGestureVisible(gestureTrayEnabled);
	}
}
