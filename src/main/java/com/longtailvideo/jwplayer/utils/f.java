/*
 * Downloads one image URL on a background thread and hands the decoded Bitmap, or null on any
 * failure, to a listener on the main thread. The listener is held weakly, so if it has been
 * collected before the download ends, no callback runs.
 */
package com.longtailvideo.jwplayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This is a download task for bitmaps.
 * Takes a url as a parameter and calls back to alert the caller when the download has completed.
 */
public final class f extends AsyncTask<String, Integer,Bitmap> {



	WeakReference<a> a;

	public interface a {
		void onBitmapReady(Bitmap bitmap);
	}

	public f(a listener) {
		super();
		a = new WeakReference<a>(listener);
	}

	@Override
	protected final Bitmap doInBackground(String... input) {
		return downloadBitmap(input);
	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		if (a.get() != null) {
			a.get().onBitmapReady(result);
		}
	}
	
	private static Bitmap downloadBitmap(String... params) {
		Bitmap bitmap = null;
		// Needs exactly one non-null URL: execute() with none or with two URLs returns null
		// without making a request.
		if (params.length == 1 && params[0] != null) {
			BufferedInputStream in = null;
			URL url = null;
			try {
				url = new URL(params[0]);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return null;
			}

			HttpURLConnection conn = null;
			// Download the bitmap
			try {
				conn = (HttpURLConnection) url.openConnection();

				int responseCode = conn.getResponseCode();
				// Any status other than 200, such as 404 or 204, returns null without reading the
				// body; the finally block still disconnects.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					return bitmap;
				}

				in = new BufferedInputStream(conn.getInputStream());

				// decodeStream gives null when the body is not a decodable image.
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
}
