/*
 * Runs the dialer's main screen: one of two dialpad fragments sits in the container, a left drawer
 * lists contacts (all, starred or search results) beside a letter strip, a right drawer lists the
 * call log, and a sliding panel holds the option menu. Input arrives as touches, hovers, a
 * proximity reading that dials after half a second of cover, and hand gestures turned into four
 * direction codes. The star and isSearched flags choose which list navList shows and which list
 * setupChoice indexes, while isInMultiwindow chooses which fragment gets numbers and gestures.
 * istanzia needs the layout to be set first, and retrieveContacts rebuilds both contact adapters,
 * the strip and its cached sizes each time it runs.
 */
package simone.cascino.multidialer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.gesture.Sgesture;
import com.samsung.android.sdk.gesture.SgestureHand;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import simone.cascino.multidialer.adapter.CallLogAdapter;
import simone.cascino.multidialer.adapter.ContactAdapter;
import simone.cascino.multidialer.adapter.SliderListAdapter;
import simone.cascino.multidialer.adapter.SuggestionsAdapter;
import simone.cascino.multidialer.dialogs.AirControls;
import simone.cascino.multidialer.dialogs.Badge;
import simone.cascino.multidialer.dialogs.CallPopup;
import simone.cascino.multidialer.dialogs.Changelog;
import simone.cascino.multidialer.dialogs.Explanation;
import simone.cascino.multidialer.dialogs.Gestures;
import simone.cascino.multidialer.dialogs.LogDelete;
import simone.cascino.multidialer.dialogs.LogFilter;
import simone.cascino.multidialer.dialogs.NotificationOptions;
import simone.cascino.multidialer.dialogs.OtherOptions;
import simone.cascino.multidialer.dialogs.Shortcut;
import simone.cascino.multidialer.dialogs.ShortcutList;
import simone.cascino.multidialer.dialogs.ShortcutReplace;
import simone.cascino.multidialer.dialogs.StarredGrid;
import simone.cascino.multidialer.dialogs.Themes;
import simone.cascino.multidialer.interfaces.OnAirAction;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.LogItem;
import simone.cascino.multidialer.util.MyTask;
import simone.cascino.multidialer.util.StartCall;
import simone.cascino.multidialer.util.ThemeApplier;
import simone.cascino.multidialer.widget.MiniDialService;

/**
 * Implements the sensor listener for the proximity reading, OnDialogAction for results sent back
 * by the dialogs it opens, OnImageClicked for contact pictures tapped in the suggestion list, and
 * OnAirAction for hovers over lists.
 */
public class MainActivity extends Activity implements SensorEventListener, OnDialogAction, SuggestionsAdapter.OnImageClicked, OnAirAction {

    /**
     * Both fragments are created once in istanzia and only one is in the container at a time; when
     * the window mode changes, the typed number moves across through getNumber and setNumber.
     */
    private FragLarge fragLarge;
    private FragMulti fragMulti;
    private FrameLayout container;

    private DrawerLayout mDrawerLayout;

    private ListView navList;
    /**
     * Adapter over contacts; it is replaced each time retrieveContacts runs, so checkStar or
     * starredList must set it on navList again afterwards.
     */
    private ContactAdapter adapter;

    private ContactAdapter starAdapter;
    /**
     * One Contact per lookup key, in query order; rows of the same contact are merged, so one
     * entry can hold several numbers.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Holds the same Contact objects as contacts, not copies, so a number merged into one list
     * also shows in the other.
     */
    private ArrayList<Contact> starContacts = new ArrayList<>();
    /**
     * Refilled by the search box on each edit; setupChoice reads it while isSearched is set.
     */
    private ArrayList<Contact> searchedContacts = new ArrayList<>();
    private LinearLayout alphabet;
    /**
     * Runs parallel to the children of alphabet: entry k is the position in contacts where the
     * k-th strip letter begins.
     */
    private ArrayList<Integer> index = new ArrayList<>();
    /**
     * Both caches hold 0 until the first touch on the strip after retrieveContacts measures them;
     * 0 means "not measured yet".
     */
    private int alphabetHeight = 0;
    private int letters = 0;
    private double sectionsHeight = 0;
    /**
     * star shows the starred list and isSearched shows search results; star is cleared when a
     * search begins, so the two are never both true.
     */
    private boolean star = false;
    private boolean isSearched = false;

    private SwipeRefreshLayout contactsRefresh;
    private SwipeRefreshLayout logRefresh;

    private EditText search;
    private ImageView imageSearch;
    private ImageView imageCancel;
    /**
     * Number to put on the dialpad: taken from the launching intent, then replaced by the saved
     * instance state, and refreshed from the visible fragment in onSaveInstanceState.
     */
    private String textSaved;

    private TextView popLetter;
    private Animation open;
    private Animation close;

    private LinearLayout navigationDrawer;
    private LinearLayout logDrawer;
    private ListView logList;
    private CallLogAdapter logAdapter;
    private ArrayList<LogItem> logItem = new ArrayList<>();

    private Sensor prox;
    private SensorManager mSensorManager;
    /**
     * Half-second timer started by the proximity sensor; dialing happens in onFinish only if
     * nothing cancels it first.
     */
    private CountDownTimer detection;

    /**
     * Speed-dial numbers for keys 1 to 9, read from preferences under the keys "1" to "9"; an
     * unset key reads as "".
     */
    private String n1, n2, n3, n4, n5, n6, n7, n8, n9;
    private SharedPreferences pref;
    /**
     * filterSelection picks the call log filter: 0 all, 1 incoming, 2 outgoing, 3 missed, 4
     * rejected.
     */
    private int themes, filterSelection = 0;
    private boolean isInLandscape, isInMultiwindow,
            noSimEnabled, proximityEnabled, checkChangelog, checkChangelog2,
            checkChangelog3, checkChangelog4, checkChangelog5,
            checkChangelog6, checkChangelog7, checkChangelog8,
            checkChangelog9, checkChangelog10, checkChangelog11,
            checkChangelog12, checkChangelog13, checkChangelog14,
            checkChangelog15, checkChangelog16, checkChangelog17,
            checkChangelog18, checkChangelog19, checkChangelog20,
            checkChangelog21, checkChangelog22, checkChangelog23,
            checkChangelog24, checkChangelog25, checkChangelog26,
            checkChangelog27, checkChangelog28, checkChangelog29,
            checkChangelog30, checkChangelog31, checkChangelog32,
            checkChangelog33, checkChangelog34, checkChangelog35,
            checkChangelog36, smsLogEnabled, airGestureEnabled,
            sortBySurnameEnabled, airViewEnabled, miniDialerEnabled;
    private ListView sliderList;
    private ImageView dragger;
    private ImageView contactsImage;
    private ImageView logImage;
    private SlidingUpPanelLayout slider;
    private SMultiWindowActivity smwa;

    /**
     * Does all setup that needs the views to exist, so it must run after setContentView; the steps
     * depend on each other as noted below.
     */
    private void istanzia(Bundle savedInstanceState) {
        try {
            Intent in = getIntent();
            // Decoded, so an escaped number such as "tel:%2B39%2006" shows as "+39 06".
            textSaved = Uri.decode(in.getDataString());
            // Keeps the text after the first colon, so "tel:0612" gives "0612"; with no colon
            // indexOf returns -1 and the whole string stays. With no data in the intent this block
            // throws and the catch leaves textSaved null.
            textSaved = textSaved.substring(textSaved.indexOf(":") + 1);
        } catch (Exception e) {
        }
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        themes = pref.getInt("themes", 0);
        // Runs before the other preferences are read; on first run after new changelog keys it
        // saves them as seen and opens the changelog dialog.
        changelogControl();
        noSimEnabled = pref.getBoolean("noSim", false);
        proximityEnabled = pref.getBoolean("proximity", false);
        smsLogEnabled = pref.getBoolean("smsLogEnabled", true);
        airGestureEnabled = pref.getBoolean("airGesture", false);
        sortBySurnameEnabled = pref.getBoolean("sortBySurname", false);
        airViewEnabled = pref.getBoolean("airView", false);
        miniDialerEnabled = pref.getBoolean("miniD", false);
        // The service is started either way; when the feature is off it gets the dismiss action
        // instead of a plain start.
        if (miniDialerEnabled) {
            startService(new Intent(this, MiniDialService.class));
        } else {
            Intent in = new Intent(this, MiniDialService.class);
            in.setAction("Multidialer.MiniDialer.dismiss");
            startService(in);
        }
        // Loads n1 to n9 now so they match the stored shortcuts before any dialog can use them.
        getNumbersFromPreferences();
        slider = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        dragger = (ImageView) findViewById(R.id.dragger);
        contactsImage = (ImageView) findViewById(R.id.contactsImage);
        logImage = (ImageView) findViewById(R.id.logImage);
        sliderList = (ListView) findViewById(R.id.sliderList);
        String[] values = getResources().getStringArray(R.array.options);
        SliderListAdapter sliderAdapter = new SliderListAdapter(this, values);
        sliderList.setAdapter(sliderAdapter);
        // Deferred until after layout so the panel state is final; the 180 degree rotation and
        // hidden icons match what onPanelSlide sets at offset 1.
        slider.post(new Runnable() {
            @Override
            public void run() {
                if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    dragger.setRotation(180);
                    contactsImage.setVisibility(View.GONE);
                    logImage.setVisibility(View.GONE);
                }
            }
        });
        //AdMob
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // Both fragments must exist before checkMultiwindowStatus, which attaches one of them and
        // hands it textSaved.
        fragMulti = new FragMulti();
        fragLarge = new FragLarge();
        container = (FrameLayout) findViewById(R.id.container);
        navigationDrawer = (LinearLayout) findViewById(R.id.navigation_drawer);
        logDrawer = (LinearLayout) findViewById(R.id.logDrawer);
        search = (EditText) findViewById(R.id.search);
        imageSearch = (ImageView) findViewById(R.id.imageSearch);
        imageCancel = (ImageView) findViewById(R.id.imageCancel);
        contactsRefresh = (SwipeRefreshLayout) findViewById(R.id.contactsRefresh);
        logRefresh = (SwipeRefreshLayout) findViewById(R.id.logRefresh);
        // A saved state overrides the intent number, and must be read before
        // checkMultiwindowStatus passes textSaved on.
        if (savedInstanceState != null) {
            textSaved = savedInstanceState.getString("textSaved");
        }

        checkMultiwindowStatus();

        //app flow
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navList = (ListView) findViewById(R.id.navigation_list);
        logList = (ListView) findViewById(R.id.logList);
        alphabet = (LinearLayout) findViewById(R.id.alphabet);
        // retrieveContacts builds adapter and starAdapter before checkStar puts one of them on
        // navList; the opposite order would set an adapter that does not exist yet.
        retrieveContacts();
        checkStar();
        retrieveLog();

        //proximity sensor
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        prox = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Interval and total are both 500 ms, so onTick does nothing useful and onFinish runs once
        // per start.
        detection = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Dials through whichever fragment is attached, chosen by the same flag that chose
                // it in checkMultiwindowStatus.
                if (isInMultiwindow) {
                    fragMulti.call();
                } else {
                    fragLarge.call();
                }
            }
        };

        // Read here because alphabetSetup, called below, uses isInLandscape to decide on popLetter
        // and the strip.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isInLandscape = true;
        } else {
            isInLandscape = false;
        }

        contactsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload replaces the list contents and the adapters; the notify reaches whichever
                // adapter navList shows right now.
                retrieveContacts();
                ((ContactAdapter) navList.getAdapter()).notifyDataSetChanged();
            }
        });

        logRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retrieveLog();
            }
        });

        // alphabetSetup runs before applyTheme because applyTheme themes popLetter only if
        // alphabetSetup has set it.
        alphabetSetup();
        applyTheme();
    }

    /**
     * Shows the starred or full list from the star flag and swaps the star icon to match; search
     * results are not restored here.
     */
    private void checkStar() {
        if (!star) {
            findViewById(R.id.imageStarred).setVisibility(View.VISIBLE);
            findViewById(R.id.starredFull).setVisibility(View.GONE);
            navList.setAdapter(adapter);
        } else {
            findViewById(R.id.imageStarred).setVisibility(View.GONE);
            findViewById(R.id.starredFull).setVisibility(View.VISIBLE);
            navList.setAdapter(starAdapter);
        }
    }

    /**
     * A failed SDK initialize is ignored; a version code above 0 is then taken as multi-window
     * support, otherwise the large fragment is used.
     */
    private void checkMultiwindowStatus() {
        SMultiWindow smw = new SMultiWindow();
        try {
            smw.initialize(this);
        } catch (SsdkUnsupportedException e) {
        }
        if (smw.getVersionCode() > 0) {
            smwa = new SMultiWindowActivity(this);
            if (smwa.isNormalWindow()) {
                isInMultiwindow = false;
                // setNumber is called right after commit, before the fragment has been attached;
                // it relies on the fragment keeping the number until it shows.
                getFragmentManager().beginTransaction().replace(container.getId(), fragLarge).commit();
                fragLarge.setNumber(textSaved);
            } else {
                isInMultiwindow = true;
                getFragmentManager().beginTransaction().replace(container.getId(), fragMulti).commit();
                fragMulti.setNumber(textSaved);
            }
            // On a mode change the number typed so far is read from the old fragment and given to
            // the new one. commitAllowingStateLoss does not throw if the change arrives after the
            // state was saved.
            smwa.setStateChangeListener(new SMultiWindowActivity.StateChangeListener() {
                @Override
                public void onModeChanged(boolean b) {
                    isInMultiwindow = b;
                    if (b) {
                        String text = fragLarge.getNumber();
                        getFragmentManager()
                                .beginTransaction()
                                .replace(container.getId(), fragMulti)
                                .commitAllowingStateLoss();
                        fragMulti.setNumber(text);
                        // Rerun because the letter strip is hidden in multi-window mode and shown
                        // again outside it.
                        alphabetSetup();
                    } else {
                        String text = fragMulti.getNumber();
                        getFragmentManager()
                                .beginTransaction()
                                .replace(container.getId(), fragLarge)
                                .commitAllowingStateLoss();
                        fragLarge.setNumber(text);
                        alphabetSetup();
                    }
                    // The status bar strip is shown only outside multi-window mode, so it must be
                    // rechecked each time the mode changes.
                    applyStatusbarTheme();
                }

                @Override
                public void onSizeChanged(Rect rect) {
                }

                @Override
                public void onZoneChanged(int i) {
                }
            });
        } else {
            isInMultiwindow = false;
            getFragmentManager().beginTransaction().replace(container.getId(), fragLarge).commit();
            fragLarge.setNumber(textSaved);
        }
    }

    private InterstitialAd interstitial;

    /**
     * Shows the ad only if loading has completed; otherwise nothing happens.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private Sgesture mGesture;
    private SgestureHand mGestureHand;

    /**
     * Any failure while setting up shows an error, turns the feature off and saves that to
     * preferences, so later onResume calls do not try again.
     */
    private void prepareAirGestures() {
        mGesture = new Sgesture();
        try {
            mGesture.initialize(this);
            if (mGesture.isFeatureEnabled(0)) {
                mGestureHand = new SgestureHand(Looper.getMainLooper(), mGesture);
                SgestureHand.ChangeListener callback = new SgestureHand.ChangeListener() {
                    @Override
                    public void onChanged(SgestureHand.Info info) {
                        // Only events of type 0 are turned into actions; the angle is then matched
                        // to the screen rotation.
                        if (info.getType() == 0) {
                            defineAirGesture(info.getAngle());
                        }
                    }
                };
                mGestureHand.start(0, callback);
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorAirGestures), Toast.LENGTH_SHORT).show();
            airGestureEnabled = false;
            salvachange("airGesture", airGestureEnabled);
        }
    }

    // maps the gesture angle to a direction code (0-3) that depends on the screen rotation
    private void defineAirGesture(int angle) {
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        // Each 90 degree turn of the screen shifts the code by one step around the cycle 0, 3, 1,
        // 2. Example: angle 90 gives 0 at ROTATION_0, 3 at ROTATION_90, 1 at ROTATION_180 and 2 at
        // ROTATION_270.
        if (angle >= 45 && angle < 135) {
            switch (orientation) {
                case Surface.ROTATION_0:
                    airAction(0);
                    break;
                case Surface.ROTATION_90:
                    airAction(3);
                    break;
                case Surface.ROTATION_180:
                    airAction(1);
                    break;
                case Surface.ROTATION_270:
                    airAction(2);
                    break;
            }
        } else if (angle >= 135 && angle < 225) {
            switch (orientation) {
                case Surface.ROTATION_0:
                    airAction(3);
                    break;
                case Surface.ROTATION_90:
                    airAction(1);
                    break;
                case Surface.ROTATION_180:
                    airAction(2);
                    break;
                case Surface.ROTATION_270:
                    airAction(0);
                    break;
            }
        } else if (angle >= 225 && angle < 315) {
            switch (orientation) {
                case Surface.ROTATION_0:
                    airAction(1);
                    break;
                case Surface.ROTATION_90:
                    airAction(2);
                    break;
                case Surface.ROTATION_180:
                    airAction(0);
                    break;
                case Surface.ROTATION_270:
                    airAction(3);
                    break;
            }
        } else {
            switch (orientation) {
                case Surface.ROTATION_0:
                    airAction(2);
                    break;
                case Surface.ROTATION_90:
                    airAction(0);
                    break;
                case Surface.ROTATION_180:
                    airAction(3);
                    break;
                case Surface.ROTATION_270:
                    airAction(1);
                    break;
            }
        }
    }

    /**
     * Codes 0 and 1 first dismiss an open dialog, then close a drawer (log for 0, contacts for 1),
     * and only with the panel collapsed pass the gesture to the dialpad. Codes 2 and 3 scroll an
     * open drawer list or else go to the dialpad.
     */
    private void airAction(int action) {
        switch (action) {
            case 0:
                // Dialogs under DIALOG_TAG come before the shortcut dialog, so a list dialog
                // opened from the shortcut dialog closes first.
                if (getFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
                    ((DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG)).dismiss();
                } else if (getFragmentManager().findFragmentByTag(DIALOG_SHORTCUT_TAG) != null) {
                    ((DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_SHORTCUT_TAG)).dismiss();
                } else if (mDrawerLayout.isDrawerOpen(logDrawer)) {
                    mDrawerLayout.closeDrawer(logDrawer);
                } else if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (!isInMultiwindow) {
                        fragLarge.executeGesture(0);
                    } else {
                        fragMulti.executeGesture(0);
                    }
                }
                break;
            case 1:
                if (getFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
                    ((DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG)).dismiss();
                } else if (getFragmentManager().findFragmentByTag(DIALOG_SHORTCUT_TAG) != null) {
                    ((DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_SHORTCUT_TAG)).dismiss();
                } else if (mDrawerLayout.isDrawerOpen(navigationDrawer)) {
                    mDrawerLayout.closeDrawer(navigationDrawer);
                } else if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (!isInMultiwindow) {
                        fragLarge.executeGesture(1);
                    } else {
                        fragMulti.executeGesture(1);
                    }
                }
                break;
            case 2:
                if (mDrawerLayout.isDrawerOpen(logDrawer)) {
                    // Pages up by one screen. Example: rows 20 to 28 visible gives range 8 and
                    // target 12; first row 3 gives target -5, clamped to 0.
                    int range = logList.getLastVisiblePosition() - logList.getFirstVisiblePosition();
                    int target = logList.getFirstVisiblePosition() - range;
                    if (target < 0) {
                        target = 0;
                    }
                    logList.setSelection(target);
                } else if (mDrawerLayout.isDrawerOpen(navigationDrawer)) {
                    int range = navList.getLastVisiblePosition() - navList.getFirstVisiblePosition();
                    int target = navList.getFirstVisiblePosition() - range;
                    if (target < 0) {
                        target = 0;
                    }
                    navList.setSelection(target);
                } else {
                    if (!isInMultiwindow) {
                        fragLarge.executeGesture(2);
                    } else {
                        fragMulti.executeGesture(2);
                    }
                }
                break;
            case 3:
                if (mDrawerLayout.isDrawerOpen(logDrawer)) {
                    // Pages down by putting the last visible row at the top.
                    logList.setSelection(logList.getLastVisiblePosition());
                } else if (mDrawerLayout.isDrawerOpen(navigationDrawer)) {
                    navList.setSelection(navList.getLastVisiblePosition());
                } else if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    if (!isInMultiwindow) {
                        fragLarge.executeGesture(3);
                    } else {
                        fragMulti.executeGesture(3);
                    }
                }
                break;

        }
    }

    /**
     * Reloads both animations each call; the close listener hides popLetter once the fade ends, so
     * the bubble disappears after the finger lifts.
     */
    private void alphabetSetup() {
        open = AnimationUtils.loadAnimation(this,
                R.anim.open);
        close = AnimationUtils.loadAnimation(this, R.anim.close);
        close.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popLetter.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // No pop letter is used in landscape, where the strip is hidden; applyTheme checks for
        // null before theming it.
        if (!isInLandscape) {
            popLetter = (TextView) findViewById(R.id.popLetter);
        } else {
            popLetter = null;
        }
        // The strip is shown only for the full contact list in portrait outside multi-window,
        // because index holds positions in contacts and is wrong for the starred or search lists;
        // those get the list's own fast scroll.
        if (isInMultiwindow || star || isSearched || isInLandscape) {
            alphabet.setVisibility(View.GONE);
            navList.setFastScrollEnabled(true);
        } else {
            alphabet.setVisibility(View.VISIBLE);
            navList.setFastScrollEnabled(false);
        }
    }

    /**
     * airAction finds open dialogs by these tags; the shortcut dialog has its own tag so it can
     * still be found while a dialog under DIALOG_TAG is open over it.
     */
    final private String DIALOG_TAG = "dialog";
    final private String DIALOG_SHORTCUT_TAG = "shortcut_dialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before istanzia, which looks up every view by id.
        setContentView(R.layout.activity_main);

        this.istanzia(savedInstanceState);

        sliderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startMenuAction(i);
            }
        });

        slider.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {
                // Rotation goes from 0 to 180 and icon alpha from 1 to 0 as the panel opens; at
                // fully open the icons are removed from layout and come back at any lower offset.
                dragger.setRotation(180 * slideOffset);
                contactsImage.setAlpha(1 - slideOffset);
                logImage.setAlpha(1 - slideOffset);
                if (slideOffset == 1) {
                    contactsImage.setVisibility(View.GONE);
                    logImage.setVisibility(View.GONE);
                } else if (slideOffset != 1 && contactsImage.getVisibility() == View.GONE) {
                    contactsImage.setVisibility(View.VISIBLE);
                    logImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelCollapsed(View view) {

            }

            @Override
            public void onPanelExpanded(View view) {

            }

            @Override
            public void onPanelAnchored(View view) {

            }

            @Override
            public void onPanelHidden(View view) {
            }
        });
        //a click calls the contact, a long click opens its badge
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
                setupChoice(i, true);
            }
        });

        navList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                setupChoice(i, false);
                return true;
            }
        });

        logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
                // The row position indexes logItem, the same list the log adapter shows.
                StartCall.call(MainActivity.this, logItem.get(i).getNumber());
            }
        });
        //add the selected number into the TextView
        logList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int i, long l) {
                if (!isInMultiwindow) {
                    // A long click puts the number on the dialpad without dialing and closes the
                    // log drawer.
                    fragLarge.setNumberFromList(logItem.get(i).getNumber());
                } else {
                    fragMulti.setNumberFromList(logItem.get(i).getNumber());
                }
                mDrawerLayout.closeDrawer(logDrawer);
                return true;
            }
        });
        //filters the contact list by name while typing in the searchbox
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @SuppressLint("DefaultLocale")
            @Override
            
            public void afterTextChanged(Editable s) {

                // Any text leaves starred mode and filters contacts by case-insensitive substring
                // of the name: "an" matches "Diana" and "Andrea". A new adapter is built on each
                // edit. Empty text restores the full list.
                if (s.length() != 0) {
                    star = false;
                    checkStar();
                    isSearched = true;
                    alphabetSetup();
                    imageSearch.setVisibility(View.GONE);
                    imageCancel.setVisibility(View.VISIBLE);
                    searchedContacts.clear();
                    String searchedName = search.getText().toString();
                    Contact contact;
                    int l = contacts.size();
                    for (int i = 0; i < l; i++) {
                        contact = contacts.get(i);
                        if ((contact.getName().toLowerCase().indexOf(searchedName.toLowerCase()) != -1)) {
                            searchedContacts.add(contact);
                        }
                    }
                    ContactAdapter searched = new ContactAdapter(MainActivity.this, searchedContacts);
                    navList.setAdapter(searched);
                } else {
                    imageSearch.setVisibility(View.VISIBLE);
                    imageCancel.setVisibility(View.GONE);
                    navList.setAdapter(adapter);
                    isSearched = false;
                    alphabetSetup();
                }
            }
        });
        //handling touch events for the alphabetList
        alphabet.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Sizes are measured lazily because the strip has no height until layout;
                // retrieveContacts resets both so a reload re-measures.
                if (alphabetHeight == 0) {
                    alphabetHeight = alphabet.getHeight();
                }
                if (sectionsHeight == 0) {
                    // Both values are read on the first touch after retrieveContacts, which resets
                    // them, when layout has given the strip a height. Example: a 520 px strip with
                    // 26 letters gives 20 px per band, so a touch at y = 65 selects band 3.
                    sectionsHeight = (double) alphabetHeight / letters;
                }
                float touch = event.getY();
                // A touch above the strip or below its last band gives a position outside index;
                // the exception is swallowed and the list keeps its place.
                final int touchedLetter = (int) (touch / sectionsHeight);
                try {
                    navList.setSelection(index.get(touchedLetter));
                } catch (Exception e) {
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // During the drag the contacts drawer is locked open and the log drawer
                        // locked closed, so the finger moving over the strip cannot move either
                        // drawer.
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, navigationDrawer);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, logDrawer);
                        popLetter.setVisibility(View.VISIBLE);
                        popLetter.startAnimation(open);
                        try {
                            popLetter.setText(((TextView) alphabet.getChildAt(touchedLetter)).getText().toString());
                        } catch (Exception e) {
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            popLetter.setText(((TextView) alphabet.getChildAt(touchedLetter)).getText().toString());
                        } catch (Exception e) {
                        }
                        break;
                    // Release unlocks both drawers and starts the close animation, whose listener
                    // hides popLetter when it ends.
                    case MotionEvent.ACTION_UP:
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, navigationDrawer);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, logDrawer);
                        popLetter.startAnimation(close);
                        popLetter.setText("");
                        break;
                }
                // Returning true consumes every event, so the strip never passes touches on to the
                // views behind it.
                return true;
            }
        });

        if (airViewEnabled) {
            // Hover enter and move events are sent through the strip's touch handler; their action
            // codes match none of its cases, so only the list jump happens and no pop letter or
            // drawer lock.
            alphabet.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                        case MotionEvent.ACTION_HOVER_MOVE:
                            alphabet.dispatchTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Queries phone rows sorted by name without case, then by lookup key, so all rows of one
     * contact arrive together and can be merged into the previous entry. It also rebuilds the
     * letter strip, index, both lists and both adapters from scratch.
     */
    @SuppressLint("DefaultLocale")
    private void retrieveContacts() {
        contacts.clear();
        starContacts.clear();
        index.clear();
        alphabet.removeAllViews();
        String sortOrder;
        if (sortBySurnameEnabled) {
            sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE;
        } else {
            sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        }
        String secondarySortOrder = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };
        String selection = null;
        // Leaves out rows whose account type is one of the four listed values; with the option off
        // every row is returned.
        if (noSimEnabled) {
            selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " <> 'com.android.contacts.sim' " +
                    "AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " <> 'com.anddroid.contacts.sim' " +
                    "AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " <> 'vnd.sec.contact.sim' " +
                    "AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " <> 'USIM Account' ";
        }
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                selection, null, sortOrder + " COLLATE NOCASE, " + secondarySortOrder);

        while (cursor.moveToNext()) {
            String uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            String uriL = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            String label = getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
            String name;
            if (sortBySurnameEnabled) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
            } else {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String starred = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
            int size = contacts.size();
            // A row with the same lookup key as the last contact adds its number there, with its
            // label, if that number is not yet in the contact's list.
            if (size > 0 && contacts.get(size - 1).getLookupKey().equals(lookupKey)) {
                Contact c = contacts.get(size - 1);
                if (!c.getNumber().contains(phoneNumber)) {
                    c.setNumber(phoneNumber);
                    c.setLabel(label);
                }
                // The last starred entry is the same object as c, since a starred contact is added
                // to both lists in the same step, so this check finds the number already present
                // and adds nothing more.
                if (c.isStarred()) {
                    Contact sc = starContacts.get(starContacts.size() - 1);
                    if (!sc.getNumber().contains(phoneNumber)) {
                        sc.setNumber(phoneNumber);
                        sc.setLabel(label);
                    }
                }
            } else {
                Contact contact = new Contact();
                contact.setId(contactId);
                contact.setContactUri(contactUri.toString());
                // The provider returns STARRED as "1" for starred contacts; any other value counts
                // as not starred.
                if (starred.equals("1")) {
                    contact.setStarred(true);
                } else {
                    contact.setStarred(false);
                }
                contact.setLookupKey(lookupKey);
                contact.setPhotoUri(uri);
                contact.setLargePhotoUri(uriL);
                contact.setName(name);
                contact.setNumber(phoneNumber);
                contact.setLabel(label);
                // The stored display name keeps its case; only the copy used for the keypad digits
                // and the first letter is lowercased.
                name = name.toLowerCase();
                contact.setT9(convertNameToNum(name));
                String firstLetter = "" + name.toUpperCase().charAt(0);
                try {
                    // A first character that parses as a digit is grouped under "#", so "2Pac" and
                    // "9Lives" share one strip entry.
                    Integer.parseInt(firstLetter);
                    firstLetter = "#";
                } catch (Exception e) {
                }
                String previousFirstLetter = "";
                if (size > 0) {
                    previousFirstLetter = "" + contacts.get(size - 1).getName().toUpperCase().charAt(0);
                    try {
                        Integer.parseInt(previousFirstLetter);
                        previousFirstLetter = "#";
                    } catch (Exception e) {
                    }
                }
                // A new strip letter starts when the first letter differs from the previous
                // contact's. Example: Anna, Alex, Bob gives A at index 0 and B at index 2.
                if (size == 0 || (size > 0 && !previousFirstLetter.equals(firstLetter))) {
                    TextView initial = new TextView(this);
                    initial.setText(firstLetter);
                    initial.setTextColor(Color.WHITE);
                    initial.setGravity(Gravity.CENTER);
                    alphabet.addView(initial, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    index.add(size);
                }
                contacts.add(contact);
                if (starred.equals("1")) {
                    starContacts.add(contact);
                }
            }
        }
        // The strip's child count becomes the number of bands; the two caches are zeroed so the
        // next touch measures the new strip.
        letters = alphabet.getChildCount();
        alphabetHeight = 0;
        sectionsHeight = 0;
        adapter = new ContactAdapter(this, contacts);
        starAdapter = new ContactAdapter(this, starContacts);
        cursor.close();
        // Stops the pull-to-refresh spinner, whether or not this run was started by a pull.
        contactsRefresh.setRefreshing(false);
    }

    /**
     * Turns a lowercase name into phone keypad digits, keeping spaces and dropping any other
     * character. Example: "ann lee" gives "266 533"; accented letters and digits add nothing.
     */
    private String convertNameToNum(String name) {
        int l = name.length();
        String t9 = "";
        for (int i = 0; i < l; i++) {
            String c = Character.toString(name.charAt(i));
            if (c.equals("a") || c.equals("b") || c.equals("c")) {
                t9 = t9 + "2";
            } else if (c.equals("d") || c.equals("e") || c.equals("f")) {
                t9 = t9 + "3";
            } else if (c.equals("g") || c.equals("h") || c.equals("i")) {
                t9 = t9 + "4";
            } else if (c.equals("j") || c.equals("k") || c.equals("l")) {
                t9 = t9 + "5";
            } else if (c.equals("m") || c.equals("n") || c.equals("o")) {
                t9 = t9 + "6";
            } else if (c.equals("p") || c.equals("q") || c.equals("r") || c.equals("s")) {
                t9 = t9 + "7";
            } else if (c.equals("t") || c.equals("u") || c.equals("v")) {
                t9 = t9 + "8";
            } else if (c.equals("w") || c.equals("x") || c.equals("y") || c.equals("z")) {
                t9 = t9 + "9";
            } else if (c.equals(" ")) {
                t9 = t9 + " ";
            }
        }
        return t9;
    }

    /**
     * Each call starts a new task; results replace the shown log when the task finishes on the
     * main thread.
     */
    public void retrieveLog() {
        new LogTask().execute();
    }

    private class LogTask extends AsyncTask<Void, Void, Void> {

        private Cursor cursor;
        // Filled off the main thread; logItem, which the adapter shows, takes it in onPostExecute.
        private ArrayList<LogItem> found = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            String whereClause = null;
            // Builds the filter from filterSelection; any value outside 1 to 4 leaves the query
            // unfiltered.
            switch (filterSelection) {
                case 0:
                    whereClause = null;
                    break;
                case 1:
                    whereClause = CallLog.Calls.TYPE + " = " + CallLog.Calls.INCOMING_TYPE;
                    break;
                case 2:
                    whereClause = CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE;
                    break;
                case 3:
                    whereClause = CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE;
                    break;
                case 4:
                    whereClause = CallLog.Calls.TYPE + " = " + CallLog.Calls.REJECTED_TYPE;
                    break;
            }
            String[] projection = {
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.DATE
            };
            // Newest calls come first.
            String sortOrder = CallLog.Calls.DATE + " DESC";
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, whereClause, null, sortOrder);

            while (cursor.moveToNext()) {
                LogItem item = new LogItem();
                item.setData(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)));
                item.setNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                item.setType(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                item.setDuration(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION)));
                item.setName(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
                found.add(item);
            }
            cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The contents of logItem are replaced in place because the adapter holds that same
            // list; the adapter is created only on the first load.
            logItem.clear();
            logItem.addAll(found);
            if (logAdapter == null) {
                logAdapter = new CallLogAdapter(MainActivity.this, logItem, themes, smsLogEnabled);
                logList.setAdapter(logAdapter);
            } else {
                logAdapter.notifyDataSetChanged();
            }
            logRefresh.setRefreshing(false);
        }
    }

    @SuppressLint("InflateParams")
    public void logFilterDialog(View v) {
        LogFilter logFilter = LogFilter.CreateInstance(filterSelection);
        logFilter.show(getFragmentManager(), DIALOG_TAG);
    }

    @SuppressLint("InflateParams")
    public void deleteLogDialog(View v) {
        // After the dialog deletes entries it calls onDeleteLogAction, which reloads the log.
        new LogDelete().show(getFragmentManager(), DIALOG_TAG);
    }

    public void startStat(View v) {
        // Passes the log list as currently loaded, so its results follow the active filter.
        new MyTask(this, logItem).execute();
    }

    /**
     * position is an index into whatever list navList currently shows: starred, search results, or
     * all contacts. It must agree with the adapter set by checkStar, starredList or the search
     * box.
     */
    private void setupChoice(int position, Boolean call) {
        Contact contact = null;
        if (star) {
            contact = starContacts.get(position);
        } else {
            if (!star && !isSearched) {
                contact = contacts.get(position);
            } else if (!star && isSearched) {
                contact = searchedContacts.get(position);
            }
        }
        // A click on a contact with one number dials it at once; with more numbers it opens a
        // popup to choose one. A long click always opens the contact badge.
        if (contact.getNumber().size() == 1 && call) {
            StartCall.call(MainActivity.this, contact.getNumber().get(0));
        } else if (call) {
            callingDialog(contact);
        } else {
            badge(contact);
        }
    }

    @SuppressLint("InflateParams")
    private void callingDialog(Contact contact) {
        CallPopup callPopup = CallPopup.CreateInstance(contact);
        callPopup.show(getFragmentManager(), DIALOG_TAG);
    }

    @SuppressLint("InflateParams")
    private void badge(Contact contact) {
        Badge badge = Badge.CreateInstance(contact);
        badge.show(getFragmentManager(), DIALOG_TAG);
    }

    private void explanation() {
        new Explanation().show(getFragmentManager(), DIALOG_TAG);
    }

    public void openLeft(View view) {
        mDrawerLayout.openDrawer(navigationDrawer);
    }

    public void openRight(View view) {
        mDrawerLayout.openDrawer(logDrawer);
    }

    public void openMenu(View v) {
        // Toggles the option panel between expanded and collapsed; the menu key does the same.
        if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            slider.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    /**
     * Flips starred mode and swaps the list; alphabetSetup runs after the flag changes so the
     * strip hides or shows to match.
     */
    public void starredList(View v) {
        if (!star) {
            star = true;
            findViewById(R.id.imageStarred).setVisibility(View.GONE);
            findViewById(R.id.starredFull).setVisibility(View.VISIBLE);
            alphabetSetup();
            navList.setAdapter(starAdapter);
        } else {
            star = false;
            findViewById(R.id.imageStarred).setVisibility(View.VISIBLE);
            findViewById(R.id.starredFull).setVisibility(View.GONE);
            alphabetSetup();
            navList.setAdapter(adapter);
        }
    }

    public void startSearch(View v) {
        search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, 0);
    }

    public void starredGrid() {
        StarredGrid starredGrid = StarredGrid.CreateInstance(starContacts);
        starredGrid.show(getFragmentManager(), DIALOG_TAG);
    }

    /**
     * Normal switches to vibrate; vibrate or silent switches back to normal.
     */
    public void audioSettings() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_SILENT) {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    public void cancel(View v) {
        // Clearing the box triggers the search watcher with empty text, which restores the full
        // list and the search icon.
        search.setText("");
    }

    /**
     * key is "1" to "9", and parseInt throws on anything non-numeric. Stored numbers are reloaded
     * first, so storedNumber reflects the latest save.
     */
    public void setShortcut(String key, String number) {
        // The key is parsed with parseInt, so a non-numeric key throws; numbers are reloaded first
        // so storedNumber matches the last save.
        getNumbersFromPreferences();
        String storedNumber = "";
        switch (Integer.parseInt(key)) {
            case 1:
                storedNumber = n1;
                break;
            case 2:
                storedNumber = n2;
                break;
            case 3:
                storedNumber = n3;
                break;
            case 4:
                storedNumber = n4;
                break;
            case 5:
                storedNumber = n5;
                break;
            case 6:
                storedNumber = n6;
                break;
            case 7:
                storedNumber = n7;
                break;
            case 8:
                storedNumber = n8;
                break;
            case 9:
                storedNumber = n9;
                break;
        }
        // With the slot filled, an equal or empty number dials the stored one and a different
        // number asks to replace it. With the slot empty, a number is saved. With both empty an
        // error shows. Example: key "3" storing "555" and empty input dials 555.
        if (((pref.contains(key) && !pref.getString(key, "").isEmpty()) || !number.isEmpty())) {
            if (pref.contains(key) && !pref.getString(key, "").isEmpty()) {
                if (number.equals(storedNumber) || (number.isEmpty() && (pref.contains(key) || !pref.getString(key, "").isEmpty()))) {
                    StartCall.call(this, storedNumber);
                } else {
                    shortcutReplaceDialog(storedNumber, key, number);
                }
            } else {
                salvasett(key, number);
                Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(this, getString(R.string.errorShortcut), Toast.LENGTH_SHORT).show();
        }
    }

    private void getNumbersFromPreferences() {
        n1 = pref.getString("1", "");
        n2 = pref.getString("2", "");
        n3 = pref.getString("3", "");
        n4 = pref.getString("4", "");
        n5 = pref.getString("5", "");
        n6 = pref.getString("6", "");
        n7 = pref.getString("7", "");
        n8 = pref.getString("8", "");
        n9 = pref.getString("9", "");
    }

    private void shortcutReplaceDialog(String oldNum, String button, String newNum) {
        ShortcutReplace sReplace = ShortcutReplace.CreateInstance(oldNum, button, newNum);
        sReplace.show(getFragmentManager(), DIALOG_TAG);
    }

    private void shortcutDialog() {
        new Shortcut().show(getFragmentManager(), DIALOG_SHORTCUT_TAG);
    }

    private void startShortcutListDialog(String key) {
        ShortcutList sList = ShortcutList.CreateInstance(key, contacts);
        sList.show(getFragmentManager(), DIALOG_TAG);
    }

    /**
     * commit writes synchronously, so later reads of pref see the new value at once.
     */
    public void salvasett(String key, String value) {
        pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @SuppressLint("InflateParams")
    private void dialogThemes() {
        new Themes().show(getFragmentManager(), DIALOG_TAG);
    }

    private void proVersion() {
        // Opens the store page for the paid app through whatever app handles ACTION_VIEW for that
        // link.
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.multidialerplus"));
        startActivity(in);
    }

    /**
     * Colours the action bar, drawers, status bar, pressed-state drawables, pop letter, title and
     * refresh spinners from the themes index.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyTheme() {
        ThemeApplier.applyBackgorund(findViewById(R.id.actionbar), themes);
        applyStatusbarTheme();
        ThemeApplier.applyBackgorund(navigationDrawer, themes);
        ThemeApplier.applyBackgorund(logDrawer, themes);
        // Context.getDrawable exists only from API 21, so KitKat and older use the Resources
        // method.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            ThemeApplier.applySelector((GradientDrawable) getResources().getDrawable(R.drawable.button_press), themes);
            ThemeApplier.applySelector((GradientDrawable) getResources().getDrawable(R.drawable.item_press), themes);
        } else {
            ThemeApplier.applySelector((GradientDrawable) getDrawable(R.drawable.button_press), themes);
            ThemeApplier.applySelector((GradientDrawable) getDrawable(R.drawable.item_press), themes);
        }
        if (popLetter != null) {
            ThemeApplier.applyTextColor(popLetter, themes);
        }
        ThemeApplier.applyTextColor((TextView) findViewById(R.id.title), themes);
        logRefresh.setColorSchemeColors(ThemeApplier.colors(themes));
        contactsRefresh.setColorSchemeColors(ThemeApplier.colors(themes));
    }

    private void applyStatusbarTheme() {
        // The coloured status bar strip is shown only from KitKat upward and outside multi-window
        // mode; in every other case it is hidden.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && !isInMultiwindow) {
            findViewById(R.id.statusbar).setVisibility(View.VISIBLE);
            ThemeApplier.applyBackgorund(findViewById(R.id.root), themes);
            ThemeApplier.applyBackgorund(findViewById(R.id.statusbar), themes);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    private void salvachange(String campo, boolean valore) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(campo, valore);
        editor.commit();
    }

    private void changelog() {
        new Changelog().show(getFragmentManager(), DIALOG_TAG);
    }

    private void otherOptions() {
        new OtherOptions().show(getFragmentManager(), DIALOG_TAG);
    }

    @SuppressLint("InflateParams")
    private void gestureSettings() {
        new Gestures().show(getFragmentManager(), DIALOG_TAG);
    }

    private void notificationOptions() {
        new NotificationOptions().show(getFragmentManager(), DIALOG_TAG);
    }

    private void airOptions() {
        new AirControls().show(getFragmentManager(), DIALOG_TAG);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            // The hardware menu key toggles the option panel and is consumed; every other key goes
            // to the default handling.
            case KeyEvent.KEYCODE_MENU:
                if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    slider.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Position is the row tapped in the option panel, in the order of the options array; hovering
     * a row reaches it through onListHover too.
     */
    private void startMenuAction(int position) {
        switch (position) {
            case 0:
                dialogThemes();
                break;
            case 1:
                shortcutDialog();
                break;
            case 2:
                gestureSettings();
                break;
            case 3:
                notificationOptions();
                break;
            case 4:
                otherOptions();
                break;
            case 5:
                airOptions();
                break;
            case 6:
                explanation();
                break;
            case 7:
                changelog();
                break;
            case 8:
                proVersion();
                break;
        }
    }

    //Saves the number typed in the visible fragment so it is restored after recreation

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isAdded tells which fragment is in the container, so the number comes from the visible
        // dialpad.
        if (fragMulti.isAdded()) {
            textSaved = fragMulti.getNumber();
        } else {
            textSaved = fragLarge.getNumber();
        }
        outState.putString("textSaved", textSaved);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gestures are set up again on every resume because onPause stops them; the sensor is
        // registered only if the option is on and the device has one.
        if (airGestureEnabled) {
            prepareAirGestures();
        }
        if (proximityEnabled && prox != null) {
            mSensorManager.registerListener(this, prox, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGestureHand != null) {
            try {
                mGestureHand.stop();
            } catch (Exception e) {
            }
        }
        // Removes this listener from every sensor, so no timer is started while the activity is
        // paused.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the contacts drawer, then the log drawer, then the option panel, one per
        // press, and leaves the activity only when all are closed.
        if (mDrawerLayout.isDrawerOpen(navigationDrawer)) {
            mDrawerLayout.closeDrawer(navigationDrawer);
        } else if (mDrawerLayout.isDrawerOpen(logDrawer)) {
            mDrawerLayout.closeDrawer(logDrawer);
        } else if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    //proximity implementation

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // A reading of 0 restarts the timer, so the call happens only after half a second of
        // unbroken cover. Example: covered for 300 ms and then uncovered, the timer is cancelled
        // and nothing is dialed.
        if (sensorEvent.values[0] == 0) {
            detection.cancel();
            detection.start();
        } else {
            detection.cancel();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onDestroy() {
        // The ad is shown as the activity ends, if it has finished loading.
        super.onDestroy();
        displayInterstitial();
    }

    /**
     * Reads 36 flags that default to true when missing. If any is true, all 36 are set false,
     * saved and the changelog dialog opens, so it shows once until a new key appears.
     */
    private void changelogControl() {
        checkChangelog = pref.getBoolean("changelog", true);
        checkChangelog2 = pref.getBoolean("changelog2", true);
        checkChangelog3 = pref.getBoolean("changelog3", true);
        checkChangelog4 = pref.getBoolean("changelog4", true);
        checkChangelog5 = pref.getBoolean("changelog5", true);
        checkChangelog6 = pref.getBoolean("changelog6", true);
        checkChangelog7 = pref.getBoolean("changelog7", true);
        checkChangelog8 = pref.getBoolean("changelog8", true);
        checkChangelog9 = pref.getBoolean("changelog9", true);
        checkChangelog10 = pref.getBoolean("changelog10", true);
        checkChangelog11 = pref.getBoolean("changelog11", true);
        checkChangelog12 = pref.getBoolean("changelog12", true);
        checkChangelog13 = pref.getBoolean("changelog13", true);
        checkChangelog14 = pref.getBoolean("changelog14", true);
        checkChangelog15 = pref.getBoolean("changelog15", true);
        checkChangelog16 = pref.getBoolean("changelog16", true);
        checkChangelog17 = pref.getBoolean("changelog17", true);
        checkChangelog18 = pref.getBoolean("changelog18", true);
        checkChangelog19 = pref.getBoolean("changelog19", true);
        checkChangelog20 = pref.getBoolean("changelog20", true);
        checkChangelog21 = pref.getBoolean("changelog21", true);
        checkChangelog22 = pref.getBoolean("changelog22", true);
        checkChangelog23 = pref.getBoolean("changelog23", true);
        checkChangelog24 = pref.getBoolean("changelog24", true);
        checkChangelog25 = pref.getBoolean("changelog25", true);
        checkChangelog26 = pref.getBoolean("changelog26", true);
        checkChangelog27 = pref.getBoolean("changelog27", true);
        checkChangelog28 = pref.getBoolean("changelog28", true);
        checkChangelog29 = pref.getBoolean("changelog29", true);
        checkChangelog30 = pref.getBoolean("changelog30", true);
        checkChangelog31 = pref.getBoolean("changelog31", true);
        checkChangelog32 = pref.getBoolean("changelog32", true);
        checkChangelog33 = pref.getBoolean("changelog33", true);
        checkChangelog34 = pref.getBoolean("changelog34", true);
        checkChangelog35 = pref.getBoolean("changelog35", true);
        checkChangelog36 = pref.getBoolean("changelog36", true);
        if (checkChangelog || checkChangelog2 || checkChangelog3 ||
                checkChangelog4 || checkChangelog5 || checkChangelog6 || checkChangelog7
                || checkChangelog8 || checkChangelog9 || checkChangelog10 || checkChangelog11
                || checkChangelog12 || checkChangelog13 || checkChangelog14 ||
                checkChangelog15 || checkChangelog16 || checkChangelog17 || checkChangelog18 ||
                checkChangelog19 || checkChangelog20 || checkChangelog21 || checkChangelog22 ||
                checkChangelog23 || checkChangelog24 || checkChangelog25 || checkChangelog26 ||
                checkChangelog27 || checkChangelog28 || checkChangelog29 || checkChangelog30 ||
                checkChangelog31 || checkChangelog32 || checkChangelog33 || checkChangelog34 ||
                checkChangelog35 || checkChangelog36) {
            checkChangelog = false;
            checkChangelog2 = false;
            checkChangelog3 = false;
            checkChangelog4 = false;
            checkChangelog5 = false;
            checkChangelog6 = false;
            checkChangelog7 = false;
            checkChangelog8 = false;
            checkChangelog9 = false;
            checkChangelog10 = false;
            checkChangelog11 = false;
            checkChangelog12 = false;
            checkChangelog13 = false;
            checkChangelog14 = false;
            checkChangelog15 = false;
            checkChangelog16 = false;
            checkChangelog17 = false;
            checkChangelog18 = false;
            checkChangelog19 = false;
            checkChangelog20 = false;
            checkChangelog21 = false;
            checkChangelog22 = false;
            checkChangelog23 = false;
            checkChangelog24 = false;
            checkChangelog25 = false;
            checkChangelog26 = false;
            checkChangelog27 = false;
            checkChangelog28 = false;
            checkChangelog29 = false;
            checkChangelog30 = false;
            checkChangelog31 = false;
            checkChangelog32 = false;
            checkChangelog33 = false;
            checkChangelog34 = false;
            checkChangelog35 = false;
            checkChangelog36 = false;
            salvachange("changelog", checkChangelog);
            salvachange("changelog2", checkChangelog2);
            salvachange("changelog3", checkChangelog3);
            salvachange("changelog4", checkChangelog4);
            salvachange("changelog5", checkChangelog5);
            salvachange("changelog6", checkChangelog6);
            salvachange("changelog7", checkChangelog7);
            salvachange("changelog8", checkChangelog8);
            salvachange("changelog9", checkChangelog9);
            salvachange("changelog10", checkChangelog10);
            salvachange("changelog11", checkChangelog11);
            salvachange("changelog12", checkChangelog12);
            salvachange("changelog13", checkChangelog13);
            salvachange("changelog14", checkChangelog14);
            salvachange("changelog15", checkChangelog15);
            salvachange("changelog16", checkChangelog16);
            salvachange("changelog17", checkChangelog17);
            salvachange("changelog18", checkChangelog18);
            salvachange("changelog19", checkChangelog19);
            salvachange("changelog20", checkChangelog20);
            salvachange("changelog21", checkChangelog21);
            salvachange("changelog22", checkChangelog22);
            salvachange("changelog23", checkChangelog23);
            salvachange("changelog24", checkChangelog24);
            salvachange("changelog25", checkChangelog25);
            salvachange("changelog26", checkChangelog26);
            salvachange("changelog27", checkChangelog27);
            salvachange("changelog28", checkChangelog28);
            salvachange("changelog29", checkChangelog29);
            salvachange("changelog30", checkChangelog30);
            salvachange("changelog31", checkChangelog31);
            salvachange("changelog32", checkChangelog32);
            salvachange("changelog33", checkChangelog33);
            salvachange("changelog34", checkChangelog34);
            salvachange("changelog35", checkChangelog35);
            salvachange("changelog36", checkChangelog36);
            changelog();
        }
    }

    @Override
    public void onContactListHover(Contact contact) {
        Badge badge = Badge.CreateInstance(contact);
        badge.show(getFragmentManager(), DIALOG_TAG);
    }

    @Override
    public void onNumberListHover(String number) {
        StartCall.call(this, number);
    }

    @Override
    public void onListHover(int position) {
        startMenuAction(position);
    }

    @Override
    public void onFilterAction(int filter) {
        // The new filter is stored before reloading so the background task reads it.
        filterSelection = filter;
        retrieveLog();
    }

    @Override
    public void onDeleteLogAction() {
        retrieveLog();
    }

    @Override
    public void onCallDialogLongClick(String number) {
        // The number goes to the fragment on screen, and the contacts drawer is closed so the
        // dialpad is visible.
        if (!isInMultiwindow) {
            fragLarge.setNumberFromList(number);
        } else {
            fragMulti.setNumberFromList(number);
        }
        if (mDrawerLayout.isDrawerOpen(navigationDrawer)) {
            mDrawerLayout.closeDrawer(navigationDrawer);
        }
    }

    @Override
    public void onShortcutPositionChoosed(String key) {
        // Opens the contact picker for the chosen key, listing every loaded contact.
        startShortcutListDialog(key);
    }

    @Override
    public void onShortcutNumberChoosed() {
        // The shortcut dialog is dismissed and shown again, so it is rebuilt with the stored
        // numbers after a change.
        Shortcut shortcut = (Shortcut) getFragmentManager().findFragmentByTag(DIALOG_SHORTCUT_TAG);
        shortcut.dismiss();
        shortcutDialog();
    }

    @Override
    public void onImageClick(String lookupKey) {
        Contact contact;
        int l = contacts.size();
        for (int i = 0; i < l; i++) {
            contact = contacts.get(i);
            if (contact.getLookupKey().equals(lookupKey)) {
                Badge badge = Badge.CreateInstance(contact);
                badge.show(getFragmentManager(), DIALOG_TAG);
                break;
            }
        }
    }
}
