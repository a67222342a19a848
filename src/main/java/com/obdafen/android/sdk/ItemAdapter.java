/*
 * Backs a ListView with FeedItem rows. Each row is inflated from list_row or reused, then gets the
 * item's title as text and its image URL loaded into a NetworkImageView through a volley loader
 * taken from RequestManager.initialize. The caller's list is read in place, so added or removed
 * items appear only after the adapter is notified.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Shows feed items in a list view, loading thumbnails with the volley library.
 *
 */
class ItemAdapter extends BaseAdapter {

	/** The context. */
	private Context context;

	/** The image loader. */
	com.android.volley.toolbox.ImageLoader imageLoader;

	/** The items. */
	private List<FeedItem> items;

	/** The inflater. */
	private LayoutInflater inflater;

	/**
	 * Instantiates a new item adapter.
	 *
	 * @param context
	 *            the context
	 * @param items
	 *            the items
	 */
	protected ItemAdapter(Context context, ArrayList<FeedItem> items) {
		this.context = context;
		// Keeps the caller's list itself, not a copy.
		this.items = items;
		imageLoader = RequestManager.initialize(context).getImageLoader();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			// Fetched on the first getView call and kept for later rows.
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row, null);
		}
		if (imageLoader == null) {
			// Rebuilds the loader if the package-visible field was cleared after construction.
			imageLoader = RequestManager.initialize(context).getImageLoader();
		}
		NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		FeedItem item = items.get(position);
		// On a recycled row this replaces the previous item's image request with this one.
		thumbNail.setImageUrl(item.getImageUrl(), imageLoader);
		title.setText(item.getTitle());
		return convertView;
	}
}
