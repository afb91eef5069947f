/*
 * Presents a palette of theme swatches and lets the user preview and then commit one. Each swatch
 * click sets the integer field themes and at once recolours the dialog's own title and background
 * through ThemeApplier. Nothing is written until the dismiss control runs salvatheme and restart.
 * Some swatches are gated on the "fbPost" preference and open FbActivity instead, and unhandled
 * swatches open a store page. The previewed value survives recreation through onSaveInstanceState,
 * which onCreateDialog prefers over the stored preference.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import simone.cascino.multidialer.FbActivity;
import simone.cascino.multidialer.MainActivity;
import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.ThemeApplier;

public class Themes extends DialogFragment implements View.OnClickListener {

    /**
     * Default shared preferences, assigned in onCreateDialog. salvatheme depends on it, so it can
     * only run after the dialog has been created.
     */
    private SharedPreferences pref;
    /**
     * The theme number currently previewed. It is persisted under "themes" only when the dismiss
     * control is pressed.
     */
    private int themes;
    /**
     * Mirrors the "fbPost" preference. While it is false, the gated swatches redirect to
     * FbActivity instead of selecting a theme.
     */
    private boolean fbPost;
    /**
     * Kept as fields so applyTheme can recolour them after every click.
     */
    private TextView title;
    private LinearLayout root;


    /**
     * Maps the clicked swatch id to a theme number. bluholo, red, green, gold and black always
     * select 0 to 4. s5, tiffany, desy, g1 and g2 select 13, 34, 35, 15 and 16, but only when
     * fbPost is true. Every other registered swatch, such as peach or g3, falls to default, which
     * opens the store page and leaves themes unchanged.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bluholo:
                themes = 0;
                break;
            case R.id.red:
                themes = 1;
                break;
            case R.id.green:
                themes = 2;
                break;
            case R.id.gold:
                themes = 3;
                break;
            case R.id.black:
                themes = 4;
                break;
            case R.id.s5:
                // While locked, FbActivity is started and this dialog is dismissed, and themes
                // keeps its previous value.
                if (fbPost == false) {
                    startFbActivity();
                } else {
                    themes = 13;
                }
                break;
            case R.id.tiffany:
                if (fbPost == false) {
                    startFbActivity();
                } else {
                    themes = 34;
                }
                break;
            case R.id.desy:
                if (fbPost == false) {
                    startFbActivity();
                } else {
                    themes = 35;
                }
                break;
            case R.id.g1:
                if (fbPost == false) {
                    startFbActivity();
                } else {
                    themes = 15;
                }
                break;
            case R.id.g2:
                if (fbPost == false) {
                    startFbActivity();
                } else {
                    themes = 16;
                }
                break;
            default:
                proVersion();
                break;
            }
            // Runs after every branch, including the locked and default ones, and then simply
            // redraws the unchanged value. For example, tapping red and then peach leaves the
            // dialog coloured for theme 1.
            applyTheme();
        }

        @SuppressLint("InflateParams")
        @Override
        public Dialog onCreateDialog (Bundle savedInstanceState){

            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // A recreated dialog restores the uncommitted preview. A fresh one starts from the
            // committed preference, which defaults to 0.
            if (savedInstanceState != null) {
                themes = savedInstanceState.getInt("themes");
            } else {
                themes = pref.getInt("themes", 0);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder (getActivity());

            LayoutInflater inf = LayoutInflater.from(getActivity());
            View v = inf.inflate(R.layout.dialog_themes,null);

            builder.setView(v);
            builder.setCancelable(true);

            title = (TextView) v.findViewById(R.id.title);
            root = (LinearLayout) v.findViewById(R.id.root);
            ThemeApplier.applyBackgorund(root,themes);
            ThemeApplier.applyTextColor(title,themes);


            Button custom = (Button) v.findViewById(R.id.custom);
            TextView dismiss = (TextView) v.findViewById(R.id.dismiss);


            // Read before the captions below are set, because the unlocked labels depend on it.
            fbPost = pref.getBoolean("fbPost",false);
            TextView bluholo = (TextView) v.findViewById(R.id.bluholo);
            TextView red = (TextView) v.findViewById(R.id.red);
            TextView green = (TextView) v.findViewById(R.id.green);
            TextView gold = (TextView) v.findViewById(R.id.gold);
            TextView black = (TextView) v.findViewById(R.id.black);
            TextView peach = (TextView) v.findViewById(R.id.peach);
            TextView choco = (TextView) v.findViewById(R.id.choco);
            TextView water = (TextView) v.findViewById(R.id.water);
            TextView blue = (TextView) v.findViewById(R.id.blue);
            TextView greenPine = (TextView) v.findViewById(R.id.green_pine);
            TextView pink = (TextView) v.findViewById(R.id.pink);
            TextView violet = (TextView) v.findViewById(R.id.violet);
            TextView gray = (TextView) v.findViewById(R.id.gray);
            TextView s5 = (TextView) v.findViewById(R.id.s5);
            TextView tiffany = (TextView) v.findViewById(R.id.tiffany);
            TextView desy = (TextView) v.findViewById(R.id.desy);
            TextView g1 = (TextView) v.findViewById(R.id.g1);
            TextView g2 = (TextView) v.findViewById(R.id.g2);
            TextView g3 = (TextView) v.findViewById(R.id.g3);
            TextView g4 = (TextView) v.findViewById(R.id.g4);
            TextView g5 = (TextView) v.findViewById(R.id.g5);
            TextView g6 = (TextView) v.findViewById(R.id.g6);
            TextView g7 = (TextView) v.findViewById(R.id.g7);
            TextView g8 = (TextView) v.findViewById(R.id.g8);
            TextView g9 = (TextView) v.findViewById(R.id.g9);
            TextView g10 = (TextView) v.findViewById(R.id.g10);
            TextView g11 = (TextView) v.findViewById(R.id.g11);
            TextView g12 = (TextView) v.findViewById(R.id.g12);
            TextView g13 = (TextView) v.findViewById(R.id.g13);
            TextView g14 = (TextView) v.findViewById(R.id.g14);
            TextView g15 = (TextView) v.findViewById(R.id.g15);
            TextView g16 = (TextView) v.findViewById(R.id.g16);
            TextView g17 = (TextView) v.findViewById(R.id.g17);
            TextView g18 = (TextView) v.findViewById(R.id.g18);
            TextView g19 = (TextView) v.findViewById(R.id.g19);


            bluholo.setOnClickListener(this);
            red.setOnClickListener(this);
            green.setOnClickListener(this);
            gold.setOnClickListener(this);
            black.setOnClickListener(this);
            peach.setOnClickListener(this);
            choco.setOnClickListener(this);
            water.setOnClickListener(this);
            blue.setOnClickListener(this);
            greenPine.setOnClickListener(this);
            pink.setOnClickListener(this);
            violet.setOnClickListener(this);
            gray.setOnClickListener(this);
            s5.setOnClickListener(this);
            tiffany.setOnClickListener(this);
            desy.setOnClickListener(this);
            g1.setOnClickListener(this);
            g2.setOnClickListener(this);
            g3.setOnClickListener(this);
            g4.setOnClickListener(this);
            g5.setOnClickListener(this);
            g6.setOnClickListener(this);
            g7.setOnClickListener(this);
            g8.setOnClickListener(this);
            g9.setOnClickListener(this);
            g10.setOnClickListener(this);
            g11.setOnClickListener(this);
            g12.setOnClickListener(this);
            g13.setOnClickListener(this);
            g14.setOnClickListener(this);
            g15.setOnClickListener(this);
            g16.setOnClickListener(this);
            g17.setOnClickListener(this);
            g18.setOnClickListener(this);
            g19.setOnClickListener(this);


            // Unlocked swatches get their real names. While locked, they keep whatever text the
            // layout gives them.
            if (fbPost == true) {
                s5.setText("S5 Theme");
                tiffany.setText("Tiffany");
                desy.setText("Desy");
                g1.setText(getString(R.string.gradient1_unlock));
                g2.setText(getString(R.string.gradient2_unlock));
            }

            // Opens the colour mixer in place of this dialog. The previewed theme is not saved on
            // this path.
            custom.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onClick(View v) {
                    dismiss();


                    new ThemeCustom().show(getActivity().getFragmentManager(), "");
                }
            });

            // This control commits the choice. It writes the previewed number and then restarts
            // the main activity.
            dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvatheme("themes", themes);
                restart();
            }
        });

        return builder.create();
        }


        private void applyTheme(){

            ThemeApplier.applyBackgorund(root,themes);
            ThemeApplier.applyTextColor(title,themes);
        }

        /**
         * Dismisses this dialog first, then finishes the hosting activity and starts a fresh
         * MainActivity instance.
         */
        private void restart(){

            dismiss();
            Intent in = new Intent(getActivity(), MainActivity.class);
            getActivity().finish();
            getActivity().startActivity(in);

        }


        /**
         * Used only by the locked swatches. The theme picker is dismissed once FbActivity has been
         * launched.
         */
        private void startFbActivity(){

            Intent in = new Intent(getActivity(), FbActivity.class);
            startActivity(in);
            dismiss();

        }


        /**
         * commit() writes synchronously, so the value is stored before restart() relaunches
         * MainActivity.
         */
        private void salvatheme (String key, int value){
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.commit();
        }


        private void proVersion () {

            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse ("https://play.google.com/store/apps/details?id=com.example.multidialerplus"));
            startActivity(in);
        }

        /**
         * Stores the previewed, uncommitted selection so onCreateDialog can restore it after
         * recreation.
         */
        @Override
        public void onSaveInstanceState (Bundle outState){

            super.onSaveInstanceState(outState);
            outState.putInt("themes", themes);
        }
    }
