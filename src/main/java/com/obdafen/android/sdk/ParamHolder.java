package com.obdafen.android.sdk;

/**
 * Package-private and final, so the protected members are reachable only from this package. Every
 * value starts as null, and each getter returns null until its setter has run.
 */
final class ParamHolder {
	private String imageUrl;
	private String maskedCardNumber;
	private String cardBrand;
	private String storedCardId;
	private String cardHolderName;
	private String cvvFieldName;

	protected ParamHolder() {

	}

	protected String getImageUrl() {
		return imageUrl;
	}

	protected void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	protected String getMaskedCardNumber() {
		return maskedCardNumber;
	}

	protected void setMaskedCardNumber(String maskedCardNumber) {
		this.maskedCardNumber = maskedCardNumber;
	}

	protected String getCardBrand() {
		return cardBrand;
	}

	protected void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	protected String getStoredCardId() {
		return storedCardId;
	}

	/**
	 * Public, but since the class is package-private this reaches no further than the protected
	 * setters.
	 */
	public void setStoredCardId(String storedCardId) {
		this.storedCardId = storedCardId;
	}

	protected String getCardHolderName() {
		return cardHolderName;
	}

	protected void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	protected String getCvvFieldName() {
		return cvvFieldName;
	}

	protected void setCvvFieldName(String cvvFieldName) {
		this.cvvFieldName = cvvFieldName;
	}
}
