/*
 * Lets the user mix a colour with three sliders and previews it live on a sample text and a
 * preview layout. Each slider's listener writes its component into a shared field and then
 * repaints both previews from all three fields. That way the preview always matches the latest
 * position of every bar. The save button does not store the colour; it opens a fixed store page
 * through an ACTION_VIEW intent.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import simone.cascino.multidialer.R;

public class ThemeCustom extends DialogFragment {

    /**
     * These are the current components shared by the three listeners, and each starts at 0 until
     * its bar reports progress. For example, moving only the red bar to 255 previews
     * Color.rgb(255, 0, 0), pure red. They are not written to the saved instance state.
     */
    private int valueRed;
    private int valueGreen;
    private int valueBlue;

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_colorpicker, null);
        builder.setView(v);
        builder.setCancelable(true);

        final TextView redValue = (TextView) v.findViewById(R.id.redValue);
        final TextView blueValue = (TextView) v.findViewById(R.id.blueValue);
        final TextView greenValue = (TextView) v.findViewById(R.id.greenValue);
        final TextView textPreview = (TextView) v.findViewById(R.id.textPreview);
        final LinearLayout keyboardPreview = (LinearLayout) v.findViewById(R.id.keyboardPreview);
        SeekBar redBar = (SeekBar) v.findViewById(R.id.redBar);
        SeekBar greenBar = (SeekBar) v.findViewById(R.id.greenBar);
        SeekBar blueBar = (SeekBar) v.findViewById(R.id.blueBar);
        Button save = (Button) v.findViewById(R.id.save);

        // Only onProgressChanged does work. The start and stop tracking callbacks are required by
        // the interface and stay empty.
        redBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser is ignored, so progress set from code updates the preview as well.
                valueRed = progress;
                redValue.setText("" + valueRed);
                // Color.rgb packs the three components with full alpha. Bar values are passed as
                // they are, so the usable range comes from each SeekBar's max in the layout.
                textPreview.setTextColor(Color.rgb(valueRed, valueGreen, valueBlue));
                keyboardPreview.setBackgroundColor(Color.rgb(valueRed, valueGreen, valueBlue));

            }
        });

        greenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                valueGreen = progress;
                greenValue.setText("" + valueGreen);
                textPreview.setTextColor(Color.rgb(valueRed, valueGreen, valueBlue));
                keyboardPreview.setBackgroundColor(Color.rgb(valueRed, valueGreen, valueBlue));

            }
        });

        blueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                valueBlue = progress;
                blueValue.setText("" + valueBlue);
                textPreview.setTextColor(Color.rgb(valueRed, valueGreen, valueBlue));
                keyboardPreview.setBackgroundColor(Color.rgb(valueRed, valueGreen, valueBlue));

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proVersion();
            }
        });

        return builder.create();
    }


    /**
     * Fires an ACTION_VIEW intent for a fixed store address. startActivity throws
     * ActivityNotFoundException when no installed app can handle it.
     */
    private void proVersion() {

        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.multidialerplus"));
        startActivity(in);

    }


}
