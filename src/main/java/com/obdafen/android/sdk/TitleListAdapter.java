/*
 * Shows title-only rows. The thumbnail is set to GONE on every bind, so a recycled list_row never
 * shows an image or keeps space for one.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Shows titles (the countries) in a list view, without images.
 *
 */
class TitleListAdapter extends ListRowAdapter<SimpleItem> {

	protected TitleListAdapter(Context context, ArrayList<SimpleItem> items) {
		super(context, items);
	}

	@Override
	protected void bind(SimpleItem item, NetworkImageView thumbNail, TextView title) {
		thumbNail.setVisibility(View.GONE);
		title.setText(item.getTitle());
	}
}
