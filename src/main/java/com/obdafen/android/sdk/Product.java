package com.obdafen.android.sdk;

/**
 * Bean class for a cash card entry.
 *
 */
final class Product {

	private String thumbnailUrl, title, description, imageUrl, price, link;

	public Product() {
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
