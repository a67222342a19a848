/*
 * Binds a Product to a list_row row. The image view loads getImageUrl through the image loader
 * inherited from ListRowAdapter, and the text view shows getTitle.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Shows cash cards in a list view: the logo (image url) and the name (title).
 *
 */
class ItemListAdapter extends ListRowAdapter<Product> {

	protected ItemListAdapter(Context context, ArrayList<Product> items) {
		super(context, items);
	}

	@Override
	protected void bind(Product item, NetworkImageView thumbNail, TextView title) {
		thumbNail.setImageUrl(item.getImageUrl(), imageLoader);
		title.setText(item.getTitle());
	}
}
