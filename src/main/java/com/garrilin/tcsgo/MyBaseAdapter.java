package com.garrilin.tcsgo;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/** The base of the app's list adapters: keeps the context and its inflater. */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
}
