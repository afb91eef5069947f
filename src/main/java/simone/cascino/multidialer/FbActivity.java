package simone.cascino.multidialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Unlock step for the locked themes. Opening it unlocks nothing: fbPost is stored only when the
 * share started from here reports RESULT_OK.
 */
public class FbActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb);
    }

    public void share(View v) {
        Intent in = new Intent(Intent.ACTION_SEND);
        in.setType("text/plain");
        in.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=simone.cascino.multidialer");
        startActivityForResult(Intent.createChooser(in, getString(R.string.fb_share)), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, a cancel included, leaves the themes locked.
        if (resultCode == RESULT_OK) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("fbPost", true);
            editor.commit();
            finish();
        }
    }
}
