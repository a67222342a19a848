/*
 * Binds a PaymentFields row the same way ItemListAdapter binds a Product: the logo URL goes
 * through the inherited image loader and the title goes to the text view.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Shows credit card brands in a list view: the logo (image url) and the name (title).
 *
 */
class NetworkImageAdapter extends ListRowAdapter<PaymentFields> {

	protected NetworkImageAdapter(Context context, ArrayList<PaymentFields> items) {
		super(context, items);
	}

	@Override
	protected void bind(PaymentFields item, NetworkImageView thumbNail, TextView title) {
		thumbNail.setImageUrl(item.getImageUrl(), imageLoader);
		title.setText(item.getTitle());
	}
}
