/*
 * Shows call-log totals in a themed dialog. A caller builds it through CreateInstance, which packs
 * three durations and five call counts into the fragment's arguments. onCreateDialog reads them
 * back, works out each part's share of its total, and writes everything as one block of text into
 * a single TextView. The theme index comes from the "themes" shared preference and is applied to
 * the title and the root layout. The dialog closes from its own dismiss label, or by back or an
 * outside touch.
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
import android.widget.TextView;

import java.text.DecimalFormat;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.ThemeApplier;
import simone.cascino.multidialer.util.TimeConversion;

public class CallStatus extends DialogFragment {

	/**
	 * The keys written here must match the ones read in onCreateDialog, because a mismatched key
	 * reads back as 0. Keeping the values in the arguments Bundle lets them survive the framework
	 * re-creating the fragment.
	 */
	public static CallStatus CreateInstance(long totDuration,
			long inDuration, long outDuration, int totCall, int inCall,
			int outCall, int missedCall, int rejectedCall) {

		CallStatus cs = new CallStatus();
		Bundle args = new Bundle();

		args.putLong("duration", totDuration);
		args.putLong("in_duration", inDuration);
		args.putLong("out_duration", outDuration);
		args.putInt("total", totCall);
		args.putInt("incoming", inCall);
		args.putInt("outgoing", outCall);
		args.putInt("missed", missedCall);
		args.putInt("rejected", rejectedCall);

		cs.setArguments(args);

		return cs;
	}

	/**
	 * The layout is inflated with a null parent because the AlertDialog supplies the container,
	 * which is what the suppressed lint check would otherwise flag.
	 */
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle args = getArguments();
		long duration = args.getLong("duration");
		long inDuration = args.getLong("in_duration");
		long outDuration = args.getLong("out_duration");
		int total = args.getInt("total");
		int incoming = args.getInt("incoming");
		int outgoing = args.getInt("outgoing");
		int missed = args.getInt("missed");
		int rejected = args.getInt("rejected");
		
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		// A missing "themes" key falls back to theme 0.
		int themes=pref.getInt("themes", 0);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity());

		LayoutInflater inf=LayoutInflater.from(getActivity());
		View v=inf.inflate(R.layout.dialog_stat, null);
		builder.setView(v);
		builder.setCancelable(true);
		
		//ELEMENTS
		TextView title=(TextView)v.findViewById(R.id.title);
		TextView prova=(TextView)v.findViewById(R.id.prova);
		TextView dismiss=(TextView)v.findViewById(R.id.dismiss);
		LinearLayout root=(LinearLayout)v.findViewById(R.id.root);
		
		ThemeApplier.applyTextColor(title,themes);
		ThemeApplier.applyBackgorund(root,themes);
		
		
		// Cast to double before dividing so integer division does not truncate the ratio; e.g. 90
		// of 120 gives 75 instead of 0. A zero total divides by 1, so an empty log shows 0%.
		double pInDuration = ((double) inDuration / Math.max(duration, 1)) * 100;
		double pOutDuration = ((double) outDuration / Math.max(duration, 1)) * 100;
		double pIncoming = ((double) incoming / Math.max(total, 1)) * 100;
		double pOutgoing = ((double) outgoing / Math.max(total, 1)) * 100;
		double pMissed = ((double) missed / Math.max(total, 1)) * 100;
		double pRejected = ((double) rejected / Math.max(total, 1)) * 100;
		// "#.#" keeps at most one fractional digit and drops a trailing zero, so 33.333 prints as
		// "33.3" and 75.0 as "75"; the default rounding mode is HALF_EVEN.
		DecimalFormat format = new DecimalFormat("#.#");

		// Each duration reaches TimeConversion.convertionSeconds as its decimal string, so 90
		// becomes "90". Counts are appended as plain numbers, and every line except the two totals
		// is followed by its percentage in parentheses.
		prova.setText(getString(R.string.timeTotal)
				+ "\n"
				+ TimeConversion.convertionSeconds("" + duration)
				+ "\n\n"
				+ getString(R.string.timeIncoming)
				+ "\n"
				+ TimeConversion.convertionSeconds("" + inDuration)
				+ " ("+ format.format(pInDuration) + "%)"
				+ "\n\n"
				+ getString(R.string.timeOutgoing)
				+ "\n"
				+ TimeConversion.convertionSeconds("" + outDuration)
				+ " ("+ format.format(pOutDuration) + "%)"
				+ "\n\n"
				+ getString(R.string.numberTotal)
				+ "\n"
				+ total
				+ "\n\n"
				+ getString(R.string.numberIncoming)
				+ "\n"
				+ incoming
				+ " ("+ format.format(pIncoming) + "%)"
				+ "\n\n"
				+ getString(R.string.numberOutgoing)
				+ "\n"
				+ outgoing
				+ " ("+ format.format(pOutgoing) + "%)"
				+ "\n\n"
				+ getString(R.string.numberMissed)
				+ "\n"
				+ missed
				+ " ("+ format.format(pMissed) + "%)"
				+ "\n\n"
				+ getString(R.string.numberRejected)
				+ "\n"
				+ rejected
				+ " ("+ format.format(pRejected) + "%)");
		
		
		// Closing here and closing through cancel both simply remove the dialog; nothing is
		// reported back to the caller.
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				dismiss();
				
			}
		});
		
		return builder.create();

	}

}
