package com.obdafen.android.sdk;

/**
 * Bean class
 * holding the fields of a payment request.
 *
 */

final class PaymentFields {
    /** The amount. */
    private String amount ;

    /** The description. */
    private String description;

    /** The currency. */
    private String currency;

    /** The reference number. */
    private String referenceNumber;

    /** The email. */
    private String email;

    /** The mobile. */
    private String mobile;

    /** The return url. */
    private String returnUrl;

    /**
     * Instantiates new payment fields.
     */
    protected PaymentFields() {
    }

    /**
     * Gets the mobile.
     *
     * @return the mobile
     */
    protected String getMobile() {
        return mobile;
    }

    /**
     * Sets the mobile.
     *
     * @param mobile
     *            the new mobile
     */
    protected void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Gets the currency.
     *
     * @return the currency
     */
    protected String getCurrency() {
        return currency;
    }

    /**
     * Sets the currency.
     *
     * @param currency
     *            the new currency
     */
    protected void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Gets the amount.
     *
     * @return the amount
     */
    protected String getAmount() {
        return amount;
    }

    /**
     * Gets the email.
     *
     * @return the email
     */
    protected String getEmail() {
        return email;
    }

    /**
     * Sets the email.
     *
     * @param email
     *            the new email
     */
    protected void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets the reference number.
     *
     * @return the reference number
     */
    protected String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * Sets the amount.
     *
     * @param amount
     *            the new amount
     */
    protected void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Sets the description.
     *
     * @param description
     *            the new description
     */
    protected void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the return url.
     *
     * @param returnUrl
     *            the new return url
     */
    protected void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /**
     * Sets the reference number.
     *
     * @param referenceNumber
     *            the new reference number
     */
    protected void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
