/*
 * Plain data holder for one gallery entry, filled through public setters; GalleryAdapter reads
 * getImageUrl and getTitle when it binds a row.
 */
package com.obdafen.android.sdk;

/**
 * Bean class for gallery items
 * fields that defines a gallery item.
 *
 */
final class GalleryItem {

	/** The author. */
	private String author;

	/** The link. */
	private String link;

	/** The card brand. */
	private String cardBrand;

	/** The code. */
	private String code;

	/** The image url. */
	private String imageUrl;

	/** The title. */
	private String title;

	/**
	 * Instantiates a new gallery item.
	 */
	public GalleryItem() {
	}

	/**
	 * Gets the image url.
	 *
	 * @return the image url
	 */
	public String getImageUrl() {
		// Null until setImageUrl is called; GalleryAdapter hands the value to NetworkImageView
		// unchanged.
		return imageUrl;
	}

	/**
	 * Sets the image url.
	 *
	 * @param imageUrl
	 *            the new image url
	 */
	public void setImageUrl(String imageUrl) {
		// Stored as given, without trimming or checking that it is a URL.
		this.imageUrl = imageUrl;
	}

	/**
	 * Sets the link.
	 *
	 * @param link
	 *            the new link
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public String getCode() {
		// Returns the code exactly as setCode last stored it, or null if it was never set.
		return code;
	}

	/**
	 * Sets the card brand.
	 *
	 * @param cardBrand
	 *            the new card brand
	 */
	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		// Shown as the row title by GalleryAdapter; null until setTitle runs.
		return title;
	}

	/**
	 * Sets the code.
	 *
	 * @param code
	 *            the new code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sets the author.
	 *
	 * @param author
	 *            the new author
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Sets the title.
	 *
	 * @param title
	 *            the new title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
