/*
 * Shows one thumbnail per Content item in a list, loading each item's thumb URL into the row's
 * image view with Glide. The caller's list is kept by reference, so the count and items follow
 * later changes to it.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.garrilin.tcsgo.main.Content;

import java.util.ArrayList;

public class CanalesAdapter extends MyBaseAdapter {

	ArrayList<Content> canales;
	
	public CanalesAdapter(Context context, ArrayList<Content> objects) {
		super(context);
		
		canales = objects;
	}

	@Override
	public int getCount() {
		return canales.size();
	}

	@Override
	public Object getItem(int position) {
		return canales.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.item_canal, null);
		}

		Content canal = canales.get(position);
		// A null entry leaves a recycled row still showing the previous item's image.
		if (canal != null) {
			ResizableImageView thumb = (ResizableImageView) v.findViewById(R.id.ivThumb);
			Glide.with(v).load(canal.getThumb()).into(thumb);
		}

		return v;
	}

}
