/*
 * Loads a bitmap from a content URI on a background thread and shows it in the given ImageView. If
 * loading fails, the view gets the empty_contact drawable instead.
 */
package simone.cascino.multidialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import simone.cascino.multidialer.R;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {

	
	private Context c;
	private ImageView imageView;
	
	public ImageTask(Context c, ImageView imageView) {
		
		this.c = c;
		this.imageView = imageView;
		
	}
	
	@Override
	protected Bitmap doInBackground(String... url) {

		Bitmap bitmap = null;

		try {
			// Only the first argument is read; any exception, such as an unparsable or unreadable
			// URI, leaves bitmap null.
			bitmap = MediaStore.Images.Media.getBitmap(c.getContentResolver(), Uri.parse(url[0]));
		} catch (Exception e) {  

		}

		return bitmap;  
	}    

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);

		// Runs on the UI thread, which is why the ImageView is only touched here and not in
		// doInBackground.
		if (result != null)
			imageView.setImageBitmap(result);
		else
			imageView.setImageDrawable(c.getResources().getDrawable(
					R.drawable.empty_contact));
	}
	
}
