/*
 * Shows a themed help dialog whose ListView is filled by ExplanationAdapter from two string
 * arrays, questions and answers. It closes only from the dismiss label, back, or an outside touch;
 * Changelog opens it from its instruction label.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.adapter.ExplanationAdapter;
import simone.cascino.multidialer.util.ThemeApplier;

public class Explanation extends DialogFragment {

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Theme index from the shared "themes" preference, 0 when unset.
		int themes=pref.getInt("themes", 0);
		
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(getActivity());
		
		LayoutInflater inf=LayoutInflater.from(getActivity());
		View v=inf.inflate(R.layout.dialog_explanation, null);
		
		builder.setView(v);
		builder.setCancelable(true);
		
		//ELEMENTS
		LinearLayout root=(LinearLayout)v.findViewById(R.id.root);
		TextView title=(TextView)v.findViewById(R.id.title);
		TextView dismiss=(TextView)v.findViewById(R.id.dismiss);
		ListView explanationList=(ListView)v.findViewById(R.id.explanationList);
		// Both arrays are read fresh from resources on each creation and passed to the adapter
		// side by side, exactly as stored.
		ExplanationAdapter adapter=new ExplanationAdapter(getActivity(), getResources().getStringArray(R.array.questions), getResources().getStringArray(R.array.answers));
		explanationList.setAdapter(adapter);
		
		//THEMES
		ThemeApplier.applyBackgorund(root, themes);
		ThemeApplier.applyTextColor(title, themes);
		
		//Listeners
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				
			}
		});
		

		return builder.create();
	}

}
