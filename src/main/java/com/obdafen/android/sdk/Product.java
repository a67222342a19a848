/*
 * Holds the data of one cash card entry. ItemListAdapter shows its title and image URL, and its
 * code can be read with getCode. Every field starts as null.
 */
package com.obdafen.android.sdk;

/**
 * Bean class for a cash card entry.
 *
 */
final class Product {

	private String title, imageUrl, cardBrand, code, emi, paymentMode;

	public Product() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEmi(String emi) {
		this.emi = emi;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
}
