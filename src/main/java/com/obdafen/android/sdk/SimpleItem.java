package com.obdafen.android.sdk;

/**
 * Bean class for a titled list entry (a country: its code and name).
 *
 */
final class SimpleItem {

	/** The image url (the country code). */
	private String imageUrl;

	/** The title. */
	private String title;

	public SimpleItem() {
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
