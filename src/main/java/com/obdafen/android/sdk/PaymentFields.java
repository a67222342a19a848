/*
 * Carries one payment option of the gateway as String fields: card brand, code, title, image URL,
 * payment mode, an issue-option flag and emi. Every accessor is protected and fields are set one
 * by one, so a partly filled instance returns null for whatever was never set.
 */
package com.obdafen.android.sdk;

/**
 * Bean class
 * holding a credit card option of the gateway.
 *
 */

final class PaymentFields {
    /** The card brand. */
    private String cardBrand ;

    /** The code. */
    private String code;

    /** The show issue option flag. */
    private String showIssueOption;

    /** The title. */
    private String title;

    /** The image url. */
    private String imageUrl;

    /** The payment mode. */
    private String paymentMode;

    /** The emi. */
    private String emi;

    /**
     * Instantiates new payment fields.
     */
    protected PaymentFields() {
    }

    /**
     * Gets the payment mode.
     *
     * @return the payment mode
     */
    protected String getPaymentMode() {
        // Returned exactly as stored; no set of allowed modes is enforced here.
        return paymentMode;
    }

    /**
     * Sets the payment mode.
     *
     * @param paymentMode
     *            the new payment mode
     */
    protected void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * Gets the show issue option flag.
     *
     * @return the show issue option flag
     */
    protected String getShowIssueOption() {
        // The flag is kept as text, so callers compare strings rather than booleans.
        return showIssueOption;
    }

    /**
     * Sets the show issue option flag.
     *
     * @param showIssueOption
     *            the new show issue option flag
     */
    protected void setShowIssueOption(String showIssueOption) {
        this.showIssueOption = showIssueOption;
    }

    /**
     * Gets the card brand.
     *
     * @return the card brand
     */
    protected String getCardBrand() {
        // Null until setCardBrand is called; no normalisation of case or spacing is done.
        return cardBrand;
    }

    /**
     * Gets the image url.
     *
     * @return the image url
     */
    protected String getImageUrl() {
        // Not checked to be a URL; any string passed to setImageUrl comes back unchanged.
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
     * Gets the title.
     *
     * @return the title
     */
    protected String getTitle() {
        // Null until setTitle runs.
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
     * Sets the emi.
     *
     * @param emi
     *            the new emi
     */
    protected void setEmi(String emi) {
        // Stored as a String with no numeric parsing, so empty or non-numeric text is kept as is.
        this.emi = emi;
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
