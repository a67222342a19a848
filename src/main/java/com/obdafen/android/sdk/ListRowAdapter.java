/*
 * Owns the item list and inflates list_row views, so a subclass only has to fill the thumbnail and
 * the title of one row. The image loader comes from the RequestManager singleton at construction,
 * so every subclass shares one request queue and one bitmap cache.
 */
package com.obdafen.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * A list of list_row rows (an image and a title); subclasses fill a row from their item.
 *
 */
abstract class ListRowAdapter<T> extends BaseAdapter {

	private Context context;

	com.android.volley.toolbox.ImageLoader imageLoader;

	private List<T> items;

	private LayoutInflater inflater;

	protected ListRowAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		imageLoader = RequestManager.initialize(context).getImageLoader();
	}

	protected abstract void bind(T item, NetworkImageView thumbNail, TextView title);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is looked up on the first row and kept for later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		// A recycled view is reused as it is, so bind must set every view it relies on, or stale
		// content from an earlier item stays visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row, null);
		}
		bind(items.get(position), (NetworkImageView) convertView.findViewById(R.id.thumbnail),
				(TextView) convertView.findViewById(R.id.title));
		return convertView;
	}
}
