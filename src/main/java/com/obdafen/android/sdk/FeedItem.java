/*
 * Holds one feed entry as plain String fields filled through setters; ItemAdapter reads its image
 * URL and title to draw a list row.
 */
package com.obdafen.android.sdk;

/**
 * Bean class
 * fields that defines a feed item.
 *
 */

final class FeedItem {

	/** The author. */
	private String author;

	/** The show available option flag. */
	private String showAvailableOption;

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
	 * Instantiates a new feed item.
	 */
	protected FeedItem() {
	}

	/**
	 * Gets the show available option flag.
	 *
	 * @return the show available option flag
	 */
	protected String getShowAvailableOption() {
		// Returns the raw String as set, or null before setShowAvailableOption is called; it is
		// never parsed to a boolean here.
		return showAvailableOption;
	}

	/**
	 * Sets the show available option flag.
	 *
	 * @param showAvailableOption
	 *            the new show available option flag
	 */
	protected void setShowAvailableOption(String showAvailableOption) {
		// Stored as given, with no trimming or validation, so empty text is kept as is.
		this.showAvailableOption = showAvailableOption;
	}

	/**
	 * Gets the image url.
	 *
	 * @return the image url
	 */
	protected String getImageUrl() {
		// May be null; ItemAdapter passes it straight to NetworkImageView.setImageUrl.
		return imageUrl;
	}

	/**
	 * Sets the image url.
	 *
	 * @param imageUrl
	 *            the new image url
	 */
	protected void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Gets the card brand.
	 *
	 * @return the card brand
	 */
	protected String getCardBrand() {
		// Null until setCardBrand is called; case and spacing are returned unchanged.
		return cardBrand;
	}

	/**
	 * Sets the link.
	 *
	 * @param link
	 *            the new link
	 */
	protected void setLink(String link) {
		// Each setter keeps the reference it is handed and does not check for null or empty text.
		this.link = link;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	protected String getTitle() {
		// ItemAdapter puts this into the row's title TextView; it is null until setTitle runs.
		return title;
	}

	/**
	 * Sets the card brand.
	 *
	 * @param cardBrand
	 *            the new card brand
	 */
	protected void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	/**
	 * Sets the code.
	 *
	 * @param code
	 *            the new code
	 */
	protected void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sets the author.
	 *
	 * @param author
	 *            the new author
	 */
	protected void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Sets the title.
	 *
	 * @param title
	 *            the new title
	 */
	protected void setTitle(String title) {
		this.title = title;
	}
}
