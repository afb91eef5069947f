package simone.cascino.multidialer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import simone.cascino.multidialer.R;

/**
 * One row per question with its answer. answers is read at the same index as questions, so it
 * must be at least as long.
 */
public class ExplanationAdapter extends BaseAdapter {

	private Context c;
	private String[] questions;
	private String[] answers;

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param questions
	 * @param answers
	 */
	public ExplanationAdapter(Context c, String[] questions, String[] answers) {
		this.c = c;
		this.questions = questions;
		this.answers = answers;
	}

	@Override
	public int getCount() {
		return questions.length;
	}

	@Override
	public Object getItem(int position) {
		return questions[position];
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;

		if (v == null) {
			v = View.inflate(c, R.layout.item_explanation, null);

			holder = new ViewHolder();

			holder.question = (TextView) v.findViewById(R.id.question);
			holder.answer = (TextView) v.findViewById(R.id.answer);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();

		}

		holder.question.setText(questions[position]);
		holder.answer.setText(answers[position]);

		return v;
	}

	//Views Holder
	private static class ViewHolder {
		public TextView question;
		public TextView answer;
	}

}
