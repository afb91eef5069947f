/*
 * Tallies a list of call-log items off the UI thread while a progress dialog shows, then opens a
 * CallStatus dialog with the totals. onPreExecute shows the dialog and doInBackground fills the
 * counter fields. onPostExecute then dismisses the dialog and passes those same fields to
 * CallStatus, so the fields are state shared between the two phases. The Context given must be a
 * MainActivity, because its fragment manager shows the result.
 */
package simone.cascino.multidialer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.CallLog;

import java.util.ArrayList;

import simone.cascino.multidialer.MainActivity;
import simone.cascino.multidialer.R;
import simone.cascino.multidialer.dialogs.CallStatus;

public class MyTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Any other type counts toward total and duration but toward no category.
	 */
	private static final int INCOMING = CallLog.Calls.INCOMING_TYPE;
	private static final int OUTGOING = CallLog.Calls.OUTGOING_TYPE;
	private static final int MISSED = CallLog.Calls.MISSED_TYPE;
	private static final int REJECTED = CallLog.Calls.REJECTED_TYPE;

	private ArrayList<LogItem> items;
	/**
	 * Sum of every item's duration, whatever its type.
	 */
	private long duration = 0;
	private ProgressDialog pd;
	private Context c;

	private long inDuration = 0;
	private long outDuration = 0;
	/**
	 * Equals items.size() once the loop finishes.
	 */
	private int total = 0;
	private int missed = 0;
	private int incoming = 0;
	private int outgoing = 0;
	private int rejected = 0;
	
	public MyTask(Context c, ArrayList<LogItem> items) {

		this.c = c;
		this.items = items;
		
		pd = new ProgressDialog(c);
		pd.setMessage(c.getString(R.string.wait));
		// Back and outside touches cannot close it, so it stays up until onPostExecute dismisses
		// it.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);	
	}

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd.show();
    }

	@Override
	protected Void doInBackground(Void... params) {

		int l = items.size();

		for (int i = 0; i < l; i++) {

			LogItem item = items.get(i);
			
			// Both values arrive as strings; a non-numeric one throws NumberFormatException and
			// stops the task. Example: an incoming call of 30 and a missed call of 0 give total 2,
			// incoming 1, missed 1, duration 30, inDuration 30.
			long itemDuration = Long.parseLong(item.getDuration());
			int type = Integer.parseInt(item.getType());

			duration += itemDuration;
			total++;
			
			switch (type) {
			case INCOMING:
				incoming++;
				inDuration += itemDuration;
				break;
			case OUTGOING:
				outgoing++;
				outDuration += itemDuration;
				break;
			// Missed and rejected calls raise their counts but add nothing to inDuration or
			// outDuration.
			case MISSED:
				missed++;
				break;
			case REJECTED:
			    rejected++;
				break;
			default:
				break;
			}

		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		pd.dismiss();
		
		final CallStatus callStatus = CallStatus.CreateInstance(duration, inDuration, outDuration, total, incoming, outgoing, missed, rejected);
	
		// This cast fails unless the Context passed to the constructor is a MainActivity.
		callStatus.show(((MainActivity) c).getFragmentManager(), "");
		
	}
}
