/*
 * Shows the changelog in a themed dialog. Its ListView is filled by ChangelogAdapter from the
 * changelog_items string array. The dismiss label closes the dialog, and the instruction label
 * closes it and then opens the Explanation dialog in its place.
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
import simone.cascino.multidialer.adapter.ChangelogAdapter;
import simone.cascino.multidialer.util.ThemeApplier;

public class Changelog extends DialogFragment{

	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Same "themes" preference as the other dialogs, with 0 when unset.
		int themes=pref.getInt("themes", 0);
		
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(getActivity());

		
		LayoutInflater inf=LayoutInflater.from(getActivity());
		View v=inf.inflate(R.layout.dialog_changelog, null);
		
		builder.setView(v);
		builder.setCancelable(true);
		
		//ELEMENTS
		LinearLayout root=(LinearLayout)v.findViewById(R.id.root);
		TextView title=(TextView)v.findViewById(R.id.title);
		TextView dismiss=(TextView)v.findViewById(R.id.dismiss);
		TextView instruction=(TextView)v.findViewById(R.id.instruction);
		
		//THEMES
		ThemeApplier.applyBackgorund(root, themes);
		ThemeApplier.applyTextColor(title, themes);
		
		//LIST
		ListView list=(ListView)v.findViewById(R.id.news_list);
		// The whole array is read from resources each time the dialog is built, so entries appear
		// in resource order.
		ChangelogAdapter adapter=new ChangelogAdapter(getActivity(), getResources().getStringArray(R.array.changelog_items));
		list.setAdapter(adapter);
		
		//LISTENERS
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				dismiss();
				
			}
		});
		
		// dismiss() runs before show, so the two dialogs are never stacked; Explanation is added
		// through the same fragment manager with an empty tag.
		instruction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				new Explanation().show(getFragmentManager(), "");
			}
		});
		
		return builder.create();
	}
}
