/*
 * Holds a titled list entry, a country code and name; TitleListAdapter shows only the title.
 */
package com.obdafen.android.sdk;

/**
 * Bean class for a titled list entry (a country: its code and name).
 *
 */
final class SimpleItem {

	/** The country code. */
	private String code;

	/** The title. */
	private String title;

	public SimpleItem() {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
