/*
 * Keeps one payment's values in a single shared instance, created lazily. The public setters take
 * what the caller supplies, and the package-private ones are filled by the SDK's screens:
 * PaymentActivity writes the session id and the billing data, and WebViewActivity reads every
 * field to build the posted form. Nothing here clears a field, so values stay set from one payment
 * to the next until they are overwritten.
 */
package com.obdafen.android.sdk;

/**
 * Singleton holding the current payment: the caller sets amount, email,
 * currency and reference number, the SDK screens fill in the rest.
 *
 */
public final class PaymentSession {

	private static PaymentSession instance = null;

	/**
	 * String values stay null until set; WebViewActivity posts a null as an empty string.
	 */
	private String amount, email, currency, referenceNumber, secretKey, checksum, mode, hashAlgorithm, baseUrl;
	private String totalAmount, sessionId, paymentOption, storedCardId, cardNumber, cardHolderName, cvvFieldName, cvv;
	private String cardExpiry, expiryCvvMissing, saveCard, billingName, billingAddress, billingCity, billingPostalCode;
	/**
	 * These default to 0 and are posted as decimal text, so an unset account id goes out as 0.
	 */
	private int accountId, paymentType, paymentMethod;
	/** The channel of this client: the mobile SDK. */
	private String channel = "0";

	/**
	 * Private, so getInstance is the only way to get the object.
	 */
	private PaymentSession() {
	}

	/**
	 * Gets the single instance of PaymentSession.
	 *
	 * @return single instance of PaymentSession
	 */
	public static PaymentSession getInstance() {
		// Created on the first call and returned on every later one, so every screen reads and
		// writes the same values.
		if (instance == null)
			instance = new PaymentSession();
		return instance;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	/**
	 * The secret key is not among the posted fields; WebViewActivity only appends it to the seed
	 * of the secure hash.
	 */
	String getSecretKey() {
		return secretKey;
	}

	void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * PaymentActivity sends this value as the secureHash parameter of the getFields request.
	 */
	String getChecksum() {
		return checksum;
	}

	void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	String getMode() {
		return mode;
	}

	void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * WebViewActivity compares this text with SHA512 and SHA1; any other value, null included,
	 * leads to MD5.
	 */
	String getHashAlgorithm() {
		return hashAlgorithm;
	}

	void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	int getAccountId() {
		return accountId;
	}

	void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	/**
	 * WebViewActivity posts the payment form to this URL and also uses it as the base URL when
	 * showing the answer.
	 */
	String getBaseUrl() {
		return baseUrl;
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	String getTotalAmount() {
		return totalAmount;
	}

	void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	String getSessionId() {
		return sessionId;
	}

	void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Returns the SDK-wide switch, not a session field, so it cannot differ per payment.
	 */
	String getDebugMode() {
		return SdkConfig.debugMode;
	}

	/**
	 * Stays 0 because there is no setter; it is posted as the channel field.
	 */
	String getChannel() {
		return channel;
	}

	int getPaymentType() {
		return paymentType;
	}

	void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	String getPaymentOption() {
		return paymentOption;
	}

	void setPaymentOption(String paymentOption) {
		this.paymentOption = paymentOption;
	}

	int getPaymentMethod() {
		return paymentMethod;
	}

	void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	String getStoredCardId() {
		return storedCardId;
	}

	void setStoredCardId(String storedCardId) {
		this.storedCardId = storedCardId;
	}

	String getCardNumber() {
		return cardNumber;
	}

	void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	String getCardHolderName() {
		return cardHolderName;
	}

	void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	String getCvvFieldName() {
		return cvvFieldName;
	}

	void setCvvFieldName(String cvvFieldName) {
		this.cvvFieldName = cvvFieldName;
	}

	String getCvv() {
		return cvv;
	}

	void setCvv(String cvv) {
		this.cvv = cvv;
	}

	String getCardExpiry() {
		return cardExpiry;
	}

	void setCardExpiry(String cardExpiry) {
		this.cardExpiry = cardExpiry;
	}

	String getExpiryCvvMissing() {
		return expiryCvvMissing;
	}

	void setExpiryCvvMissing(String expiryCvvMissing) {
		this.expiryCvvMissing = expiryCvvMissing;
	}

	String getSaveCard() {
		return saveCard;
	}

	void setSaveCard(String saveCard) {
		this.saveCard = saveCard;
	}

	/**
	 * The billing values are filled from the billing object of the getFields answer.
	 */
	String getBillingName() {
		return billingName;
	}

	void setBillingName(String billingName) {
		this.billingName = billingName;
	}

	String getBillingAddress() {
		return billingAddress;
	}

	void setBillingAddress(String billingAddress) {
		this.billingAddress = billingAddress;
	}

	String getBillingCity() {
		return billingCity;
	}

	void setBillingCity(String billingCity) {
		this.billingCity = billingCity;
	}

	String getBillingPostalCode() {
		return billingPostalCode;
	}

	void setBillingPostalCode(String billingPostalCode) {
		this.billingPostalCode = billingPostalCode;
	}
}
