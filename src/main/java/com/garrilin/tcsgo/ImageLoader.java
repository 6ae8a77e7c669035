/*
 * Loads an image URL into an ImageView with Glide, skipping null views or contexts; Glide is bound
 * to the application context, not the one passed.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

	private Context context;

	public static void DisplayImage(Context context, String url, ImageView imageView) {
		if (context == null) {
			return;
		}
		if (imageView != null) {
			Glide.with(AppTCSGo.getContext()).load(url).into(imageView);
		}
	}

}
