/*
 * Lets the user pick one call-log filter from five radio options and reports the choice to the
 * host activity. The current code comes in through CreateInstance, is stored in the arguments, and
 * pre-checks the matching radio button. When the dismiss label is pressed, the checked button is
 * turned back into a code and delivered through onFilterAction. Codes are 0 none, 1 incoming, 2
 * outgoing, 3 missed and 4 rejected, and back or an outside touch closes without reporting
 * anything.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.interfaces.OnDialogAction;
import simone.cascino.multidialer.util.ThemeApplier;

public class LogFilter extends DialogFragment{
	
	private OnDialogAction callback;
	/**
	 * Starts as the code from the arguments and is overwritten from the checked button. If no
	 * button is checked, the value read at creation is the one reported.
	 */
	private int filterSelection;
	
	public static LogFilter CreateInstance(int selection){
		
		LogFilter filter=new LogFilter();
		Bundle args=new Bundle();
		
		args.putInt("selection", selection);
		
		filter.setArguments(args);
		
		return filter;
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// The cast throws ClassCastException at attach time if the host does not implement
		// OnDialogAction.
		callback=(OnDialogAction)activity;
		
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		filterSelection=getArguments().getInt("selection");
		
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		int themes=pref.getInt("themes", 0);
		
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(getActivity());
		LayoutInflater inf=LayoutInflater.from(getActivity());
		View v=inf.inflate(R.layout.dialog_log_filter, null);
		
		builder.setView(v);
		builder.setCancelable(true);
		
		//ELEMENTS
		final TextView title=(TextView)v.findViewById(R.id.title);
		final LinearLayout root=(LinearLayout)v.findViewById(R.id.root);
		final TextView dismiss=(TextView)v.findViewById(R.id.dismiss);
		final RadioGroup filterOptions=(RadioGroup)v.findViewById(R.id.filterOptions);
		final RadioButton incoming=(RadioButton)v.findViewById(R.id.incoming);
		final RadioButton outgoing=(RadioButton)v.findViewById(R.id.outgoing);
		final RadioButton missed=(RadioButton)v.findViewById(R.id.missed);
		final RadioButton rejected=(RadioButton)v.findViewById(R.id.rejected);
		final RadioButton none=(RadioButton)v.findViewById(R.id.none);
		
		// A code outside 0 to 4 matches no case, so this switch checks no button.
		switch(filterSelection){
		
		case 0:
			none.setChecked(true);
			break;
		case 1:
			incoming.setChecked(true);
			break;
		case 2:
			outgoing.setChecked(true);
			break;
		case 3:
			missed.setChecked(true);
			break;
		case 4:
			rejected.setChecked(true);
			break;
		}
		
		//Themes
		ThemeApplier.applyTextColor(title,themes);
		ThemeApplier.applyBackgorund(root, themes);
		
		//Listeners
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// getCheckedRadioButtonId returns -1 when nothing is checked, which matches no
				// case and leaves filterSelection unchanged. For example, with nothing checked the
				// caller's original selection of 2 is sent back.
				switch(filterOptions.getCheckedRadioButtonId()){
				
				case R.id.none:
					filterSelection=0;
					break;
				case R.id.incoming:
					filterSelection=1;
					break;
				case R.id.outgoing:
					filterSelection=2;
					break;
				case R.id.missed:
					filterSelection=3;
					break;
				case R.id.rejected:
					filterSelection=4;
					break;
				}
				
				// The host is notified before the dialog is removed, while callback is still set
				// from onAttach.
				callback.onFilterAction(filterSelection);
				dismiss();
				
			}
		});
		
		return builder.create();
	}
	
}
