/*
 * Builds a phone dialer pad from its layout and wires its keys, buttons and gesture overlay into
 * actions such as dialling, texting, clipboard copy and paste, and contact editing. onCreateView
 * first runs istanzia, which reads the user's preferences and finds the views, and then registra,
 * which attaches this fragment as click, long-click and, optionally, hover listener. Taps append
 * characters to the number field. Long presses trigger secondary actions. Swipes on the overlay
 * are turned into a direction code for executeGesture. A long press on the call button registers a
 * call-state listener whose shared flags turn the speaker on once the outgoing call goes off hook
 * and restore normal audio when it ends.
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
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import simone.cascino.multidialer.dialogs.AirControls;
import simone.cascino.multidialer.util.SendSms;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;

public class FragMulti extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener {

    /**
     * Set by a long press on the call button and consumed by the first off-hook state, which then
     * sets callFromOffHook so that the following idle state resets the audio mode and unregisters
     * the listener.
     */
    private boolean callFromApp = false;
    private boolean callFromOffHook = false;

    /**
     * Milliseconds a hover must last before the first hover action fires; read from "hover_delay"
     * with a default of 500.
     */
    private int hoverDelay;
    private int vibrationStrenght, themes;
    private boolean buttonsEnabled, gestureTrayEnabled, airViewEnabled;
    /**
     * Per-direction switches for executeGesture: the *Fill flag applies when the number field has
     * text, the *Empty flag when it is empty; all default to true.
     */
    private boolean rightFill, rightEmpty, leftFill, leftEmpty, topFill, topEmpty, bottomFill, bottomEmpty;
    private ImageView call, sms, cancella;
    private View sep1, sep2, sep3;
    private TextView keyZero;
    private TextView keyOne;
    private TextView keyTwo;
    private TextView keyThree;
    private TextView keyFour;
    private TextView keyFive;
    private TextView keySix;
    private TextView keySeven;
    private TextView keyEight;
    private TextView keyNine;
    private TextView keyStar;
    private TextView keyHash;
    private TableLayout keyboard;
    private TextView number;
    private TextView storeLink;
    private LinearLayout mainLayout;
    private GestureOverlayView gestureView;
    private Vibrator vib;
    /**
     * Touch coordinates at the start (x1, y1) and end (x2, y2) of a gesture, stored on the
     * fragment because start and end arrive in separate callbacks.
     */
    private float x1, x2, y1, y2;

    private StatePhoneReceiver myPhoneStateListener;
    private SharedPreferences pref;
    private TelephonyManager manager;
    private String textSaved;
    /**
     * Shared by every hover callback; onHover clears all of its pending runnables with
     * removeCallbacksAndMessages(null), so at most one hover repeat loop runs at a time.
     */
    private Handler handler = new Handler();
    /**
     * Id of the view most recently entered by a hover, used to stop repeats for the call, sms and
     * number views and to ignore exits from views left earlier.
     */
    private int hoverEnterId;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // direzione is the direction code computed in onGestureEnded (0..3)
    public void executeGesture(int direzione) {
        // The same gesture does different things depending on whether the field is empty, and each
        // case also needs its matching preference flag to be enabled.
        String testo = number.getText().toString();
        boolean inputvuoto = true;

        if (testo.isEmpty()) {
            inputvuoto = true;
        } else {
            inputvuoto = false;
        }

        switch (direzione) {
            // Rightward swipe: opens the left panel when the field is empty, otherwise sends an
            // SMS to the typed number.
            case 0:
                if (inputvuoto == true && rightEmpty == true) {
                    ((MainActivity) getActivity()).openLeft(null);
                } else if (inputvuoto == false && rightFill == true) {
                    SendSms.send(getActivity(), number.getText().toString());
                }

                break;
            case 1:
                // Leftward swipe: opens the right panel when the field is empty, otherwise clears
                // the whole number.
                if (inputvuoto == true && leftEmpty == true) {
                    ((MainActivity) getActivity()).openRight(null);
                } else if (inputvuoto == false && leftFill == true) {
                    number.setText("");
                }
                break;
            case 2:
                // Positive oy is a downward drag in view coordinates, because y grows toward the
                // bottom; with an empty field it tries a clipboard paste, otherwise it dials.
                if (inputvuoto == true && topEmpty == true) {
                    paste();
                } else if (inputvuoto == false && topFill == true) {
                    call();
                }
                break;
            case 3:
                // Upward drag on an empty field: the text saved and restored here is empty, so
                // call() falls back to the first number in the call log.
                if (inputvuoto == true && bottomEmpty == true) {
                    String helper = number.getText().toString();
                    number.setText("");
                    call();
                    number.setText(helper);
                }
                else if (inputvuoto == false && bottomFill == true) {
                    copy();
                }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // istanzia must run before registra, because registra checks airViewEnabled and uses the
        // views that istanzia assigns.
        View view = inflater.inflate(R.layout.fragment_mini, container, false);
        // Inflate the layout for this fragment

        istanzia(view);
        registra();

        gestureView.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
            @Override
            public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent event) {
                x1 = event.getX();
                y1 = event.getY();
            }

            @Override
            public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent event) {

            }

            @Override
            public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
                x2 = event.getX();
                y2 = event.getY();
                // Signed displacement of the drag; positive ox means rightward, positive oy means
                // downward.
                float ox = x2 - x1;
                float oy = y2 - y1;
                int limitH = 0;
                int limitV = 0;

                // a swipe must cover at least a third of the overlay
                limitH = overlay.getWidth() / 3 ;
                limitV = overlay.getHeight() / 3;

                boolean primaH;

                // When |ox| equals |oy| the swipe counts as vertical.
                if (Math.abs(ox) > Math.abs(oy)) {
                    primaH = true;
                } else {
                    primaH = false;
                }

                // Example: on a 900-pixel-wide overlay limitH is 300, so a drag with ox=350 and
                // oy=100 is horizontal and exceeds the limit, giving direction 0; with ox=250
                // nothing happens.
                if (ox > 0 && ox > limitH && primaH == true) {
                    executeGesture(0);
                } else if (ox < 0 && ox * -1 > limitH && primaH == true) {
                    executeGesture(1);
                } else if (oy > 0 && oy > limitV && primaH == false) {
                    executeGesture(2);
                } else if (oy < 0 && oy * -1 > limitV && primaH == false) {
                    executeGesture(3);
                }

            }

            @Override
            public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent event) {

            }

        });

        return view;
    }

    private void istanzia(View view) {


        // Every setting has a default here, so a fresh install gets theme 0, 20 ms vibration,
        // buttons and gesture tray shown, and hover control off.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        themes = pref.getInt("themes", 0);
        vibrationStrenght = pref.getInt("vibrationStrenght", 20);
        hoverDelay = pref.getInt("hover_delay", 500);
        buttonsEnabled = pref.getBoolean("buttons", true);
        gestureTrayEnabled = pref.getBoolean("gestureTray", true);
        airViewEnabled = pref.getBoolean("airView", false);

        rightFill = pref.getBoolean("rightFill", true);
        rightEmpty = pref.getBoolean("rightEmpty", true);
        leftFill = pref.getBoolean("leftFill", true);
        leftEmpty = pref.getBoolean("leftEmpty", true);
        topFill = pref.getBoolean("topFill", true);
        topEmpty = pref.getBoolean("topEmpty", true);
        bottomFill = pref.getBoolean("bottomFill", true);
        bottomEmpty = pref.getBoolean("bottomEmpty", true);

        sep1 = view.findViewById(R.id.sep1);
        sep2 = view.findViewById(R.id.sep2);
        sep3 = view.findViewById(R.id.sep3);

        number = (TextView) view.findViewById(R.id.number);
        number.requestFocus();
        cancella = (ImageView) view.findViewById(R.id.cancella);
        call = (ImageView) view.findViewById(R.id.call);
        sms = (ImageView) view.findViewById(R.id.sms);
        mainLayout = (LinearLayout) view.findViewById(R.id.ll);
        keyboard = (TableLayout) view.findViewById(R.id.keyboard);
        keyZero = (TextView) view.findViewById(R.id.b0);
        keyOne = (TextView) view.findViewById(R.id.b1);
        keyTwo = (TextView) view.findViewById(R.id.b2);
        keyThree = (TextView) view.findViewById(R.id.b3);
        keyFour = (TextView) view.findViewById(R.id.b4);
        keyFive = (TextView) view.findViewById(R.id.b5);
        keySix = (TextView) view.findViewById(R.id.b6);
        keySeven = (TextView) view.findViewById(R.id.b7);
        keyEight = (TextView) view.findViewById(R.id.b8);
        keyNine = (TextView) view.findViewById(R.id.b9);
        keyStar = (TextView) view.findViewById(R.id.ba);
        keyHash = (TextView) view.findViewById(R.id.bc);

        storeLink = (TextView) view.findViewById(R.id.vai);

        gestureView = (GestureOverlayView) view.findViewById(R.id.gestureView);

        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // Posted rather than applied at once, so a number given through setNumber before or during
        // view creation is written into the field after layout; a null textSaved leaves the field
        // unchanged.
        number.post(new Runnable() {
            @Override
            public void run() {
                if (textSaved != null) {
                    number.setText(textSaved);
                }
            }
        });

        // Runs last because it hides and restyles views that were only just found.
        applyTheme();

    }

    private void registra() {

        number.setOnClickListener(this);
        cancella.setOnClickListener(this);
        call.setOnClickListener(this);
        sms.setOnClickListener(this);
        keyZero.setOnClickListener(this);
        keyOne.setOnClickListener(this);
        keyTwo.setOnClickListener(this);
        keyThree.setOnClickListener(this);
        keyFour.setOnClickListener(this);
        keyFive.setOnClickListener(this);
        keySix.setOnClickListener(this);
        keySeven.setOnClickListener(this);
        keyEight.setOnClickListener(this);
        keyNine.setOnClickListener(this);
        keyStar.setOnClickListener(this);
        keyHash.setOnClickListener(this);

        storeLink.setOnClickListener(this);

        sms.setOnLongClickListener(this);
        cancella.setOnLongClickListener(this);
        call.setOnLongClickListener(this);
        keyZero.setOnLongClickListener(this);
        keyOne.setOnLongClickListener(this);
        keyTwo.setOnLongClickListener(this);
        keyThree.setOnLongClickListener(this);
        keyFour.setOnLongClickListener(this);
        keyFive.setOnLongClickListener(this);
        keySix.setOnLongClickListener(this);
        keySeven.setOnLongClickListener(this);
        keyEight.setOnLongClickListener(this);
        keyNine.setOnLongClickListener(this);
        keyStar.setOnLongClickListener(this);
        keyHash.setOnLongClickListener(this);

        // Hover listeners are attached only when the preference is on at view creation; changing
        // the preference has no effect until the view is built again.
        if (airViewEnabled) {
            number.setOnHoverListener(this);
            cancella.setOnHoverListener(this);
            call.setOnHoverListener(this);
            sms.setOnHoverListener(this);
            keyZero.setOnHoverListener(this);
            keyOne.setOnHoverListener(this);
            keyTwo.setOnHoverListener(this);
            keyThree.setOnHoverListener(this);
            keyFour.setOnHoverListener(this);
            keyFive.setOnHoverListener(this);
            keySix.setOnHoverListener(this);
            keySeven.setOnHoverListener(this);
            keyEight.setOnHoverListener(this);
            keyNine.setOnHoverListener(this);
            keyStar.setOnHoverListener(this);
            keyHash.setOnHoverListener(this);
        }
    }

    private void copy() {

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context. CLIPBOARD_SERVICE);
        // Copies the field's full text as plain text with the label "number", then confirms with a
        // short toast.
        ClipData clip = ClipData.newPlainText("number", number.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), getString(R.string.clipboard) , Toast.LENGTH_SHORT).show();
    }



    private void paste() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboard.getPrimaryClip();

        try {

            // Any failure in this block is swallowed by the catch, which covers a null clip and
            // clip text that is not numeric.
            String testo = primaryClip.getItemAt(0).getText().toString();

            String telefono = testo;

            if (telefono.indexOf("+")>=0) {
                telefono = telefono.replace("+", "");
            }

            if (telefono.indexOf(" ")>=0) {
                telefono = telefono.replace(" ", "");
            }

            if (telefono.indexOf(".")>=0) {
                telefono = telefono.replace(".", "");
            }

            if (telefono.indexOf(",")>=0) {
                telefono = telefono.replace(",", "");
            }

            if (telefono.indexOf("+")>=0) {
                telefono = telefono.replace("+", "");
            }

            // Used only as a check: for example "+39 333.123,45" is stripped to "3933312345" and
            // parses, while text with letters, '*', '#', an empty result or more than 19 digits
            // throws and leaves the field untouched.
            Long.parseLong(telefono);

            // The original clip text, including any '+', spaces or punctuation, is what goes into
            // the field, not the stripped copy.
            number.setText(testo);

        } catch (Exception e) {
            // clipboard empty or not a number
        }
    }


    private void addOrEdit() {
        // A non-empty field opens the system insert-or-edit contact screen prefilled with the
        // number; an empty field tries a paste instead.
        if (!number.getText().toString().isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number.getText().toString());
            startActivity(intent);
        } else {
            paste();
        }


    }

    public void call() {

        String number_to_call = "";

        // An empty field redials the number in the first row the call log query returns under the
        // provider's default order.
        if (number.getText().length()==0) {

            String[] projection = new String[]{
                    android.provider.CallLog.Calls.NUMBER
            };

            Cursor cur = getActivity().getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, projection, null, null, null);

            // If the call log has no rows, number_to_call stays empty and no call is started.
            if (cur.getCount()>0) {
                int ncIdx = cur.getColumnIndex(CallLog.Calls.NUMBER);

                cur.moveToFirst();
                number_to_call = cur.getString(ncIdx);
            }
            cur.close();
        } else {
            number_to_call = number.getText().toString();
        }

        // Skips dialling when the log row's number is null or when nothing was found.
        if (number_to_call != null && !number_to_call.isEmpty()) {
            StartCall.call(getActivity(), number_to_call);
        }
    }

    private void clear() {
        if (number.getText().length()!=0) {
            
          // Drops the last character, for example "1234" becomes "123"; nothing happens when the
          // field is already empty.
          number.setText(number.getText().subSequence(0, number.length() - 1));

        }

    }


    private void openStorePage() {
        // Opens the store page of another package in whatever app handles the view intent.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=simone.cascino.multidialerplus"));
        startActivity(in);
    }

    public void setNumber(String text) {
        // Only stores the text; it reaches the field through the runnable posted in istanzia.
        textSaved = text;
    }

    public String getNumber() {
        // Returns an empty string before the view has been created.
        return (number!=null)? number.getText().toString() :  "";
    }

    public void setNumberFromList(String text) {
        // Writes straight into the field, so it needs the view to exist already.
        number.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Every click vibrates for vibrationStrenght milliseconds before the action runs.
        vib.vibrate(vibrationStrenght);
        switch (v.getId()) {
            case R.id.call:
                call();
                break;

            case R.id.number:
                addOrEdit();
                break;

            case R.id.b1:
                // Each digit, '*' and '#' key appends its character to the end of the current
                // text.
                number.setText(number.getText()+"1");
                break;

            case R.id.b2:
                number.setText(number.getText()+"2");
                break;

            case R.id.b3:
                number.setText(number.getText()+"3");
                break;

            case R.id.b4:
                number.setText(number.getText()+"4");
                break;

            case R.id.b5:
                number.setText(number.getText()+"5");
                break;

            case R.id.b6:
                number.setText(number.getText()+"6");
                break;

            case R.id.b7:
                number.setText(number.getText()+"7");
                break;

            case R.id.b8:
                number.setText(number.getText()+"8");
                break;

            case R.id.b9:
                number.setText(number.getText()+"9");
                break;

            case R.id.ba:
                number.setText(number.getText()+"*");
                break;

            case R.id.b0:
                number.setText(number.getText()+"0");
                break;

            case R.id.bc:
                number.setText(number.getText()+"#");
                break;

            case R.id.sms:
                SendSms.send(getActivity(), number.getText().toString());
                break;

            case R.id.cancella:
                clear();
                break;

            case R.id.vai:
                openStorePage();
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true at the end consumes every long press, so no click follows it.
        switch (v.getId()) {
            case R.id.cancella:
                number.setText("");
                break;

            case R.id.b0:
                // Long-pressing zero appends '+', as on a standard phone keypad.
                number.setText(number.getText().toString()+"+");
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

            case R.id.call:

                // The listener has to be registered before call() starts the call. Otherwise the
                // off-hook transition is missed and the speaker stays off. The one from an earlier
                // long press goes first.
                if (myPhoneStateListener != null)
                    manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                myPhoneStateListener = new StatePhoneReceiver(getActivity());
                //Getting TelephonyManager from System Services
                manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                //Settings up phone state listener
                manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

                //marks the call as started from the app, so the speaker is turned on when it goes off hook
                callFromApp = true;

                call();

                break;

            case R.id.sms:

                // Uses the same call-log fallback as call() but starts a video call instead of a
                // voice call.
                String numero = "";

                if (number.getText().length()==0) {

                    String[] projection = new String[]{
                            android.provider.CallLog.Calls.NUMBER
                    };

                    Cursor cur = getActivity().getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, projection, null, null, null);

                    if (cur.getCount()>0) {
                        int ncIdx = cur.getColumnIndex(CallLog.Calls.NUMBER);

                        cur.moveToFirst();
                        numero = cur.getString(ncIdx);
                    }
                    cur.close();
                } else {
                    numero = number.getText().toString();
                }

                if (numero != null && !numero.isEmpty()) {
                    StartCall.videocall(getActivity(), numero);
                }
                break;


            case R.id.bc:
                ((MainActivity) getActivity()).audioSettings();

        }

        return true;

    }

    @Override
    public boolean onHover(final View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                // Entering a view presses it visually, cancels any pending hover action and
                // schedules a new one after hoverDelay.
                hoverEnterId = v.getId();
                v.setPressed(true);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The action to run is read from preferences when it fires, defaulting to
                        // a long click.
                        if (pref.getInt("hover_action", AirControls.HOVER_LONG_CLICK) == AirControls.HOVER_CLICK) {
                            v.performClick();
                        } else {
                            v.performLongClick();
                        }
                        // Except on the sms, call and number views, the action repeats every 400
                        // ms; for example with the default 500 ms delay and click action, digits
                        // are added at 500, 900, 1300 ms and so on until hover exit.
                        if (hoverEnterId != R.id.sms && hoverEnterId != R.id.call && hoverEnterId != R.id.number) {
                            handler.postDelayed(this, 400);
                        }
                    }
                }, hoverDelay);
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                v.setPressed(false);
                // An exit from a view other than the one last entered leaves the pending action in
                // place, so moving quickly from key to key does not cancel the new key's timer.
                if (v.getId() == hoverEnterId) {
                    handler.removeCallbacksAndMessages(null);
                }
                break;
        }
        return true;
    }


    private void applyTheme() {
        // The theme index from preferences styles both the outer layout and the keypad.
        ThemeApplier.applyBackgorund(mainLayout, themes);
        ThemeApplier.applyBackgorund(keyboard, themes);

        // With buttons disabled, the delete, call and sms buttons and their separators are removed
        // from layout, leaving only the keys and gestures.
        if(!buttonsEnabled) {
            sep1.setVisibility(View.GONE);
            sep2.setVisibility(View.GONE);
            sep3.setVisibility(View.GONE);
            cancella.setVisibility(View.GONE);
            call.setVisibility(View.GONE);
            sms.setVisibility(View.GONE);
        }

        gestureView.setGestureVisible(gestureTrayEnabled);

    }


    /**
     * Call-state listener registered by a long press on the call button; it reads and writes the
     * fragment's callFromApp, callFromOffHook and manager fields.
     */
    public class StatePhoneReceiver extends PhoneStateListener {

        Context context;

        //Constructor
        public StatePhoneReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //when Idle i.e no call, it should reset to Default audio mode which we Disturbed
                    if (callFromOffHook) {
                        // Runs only after this listener itself switched the audio on off-hook, so
                        // idle states reported before the call starts are ignored.
                        callFromOffHook = false;
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Only the first off-hook after a long-press call turns on the speaker;
                    // callFromApp is cleared at once so later off-hook states do nothing.
                    if (callFromApp) {
                        callFromApp = false;
                        callFromOffHook = true;
                        try {
                            // Waits half a second on the callback thread before changing audio, so
                            // the in-call mode and speaker are set after the call has started.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setSpeakerphoneOn(true);
                    }
            }
        }
    }


}
