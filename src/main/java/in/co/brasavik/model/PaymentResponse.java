/*
 * Plain mutable holder for the fields of one payment gateway response, filled one field at a time
 * through setters after the no-arg constructor. Every value is text except amount, which is a
 * double. Any comparison of the charged amount with an expected total therefore works on
 * floating-point values rather than exact decimals. Billing and delivery details are two separate
 * groups of the same shape, and nothing here copies one into the other. The class only stores
 * values: it does not check secureHash, does not interpret responseCode or paymentStatus, and is
 * not Parcelable.
 */
package in.co.brasavik.model;

/**
 * The payment gateway's response (parsePaymentResponse).
 */
public class PaymentResponse {
    /**
     * Each identifier is stored independently; nothing here ties paymentId, transactionId and
     * merchantRefNo to one another or checks that any of them is set.
     */
    private String paymentId;
    private String transactionId;
    /**
     * Kept as text, so compare it as a string: "0" and "00" are different under equals even though
     * they parse to the same number.
     */
    private String responseCode;
    private String responseMessage;
    private String accountId;
    private String merchantRefNo;
    /**
     * Stays 0.0 until setAmount is called, so a response whose amount was never set looks the same
     * as a real zero amount. As a double, 0.1 + 0.2 is not exactly 0.3, so equality checks against
     * another amount should round first or allow a small tolerance.
     */
    private double amount;
    private String dateCreated;
    private String description;
    private String mode;
    /**
     * Text rather than a boolean, so callers must compare it as a string; null means it was never
     * set.
     */
    private String flagged;
    /**
     * Billing fields hold whatever the gateway sent and may be null or empty independently of one
     * another.
     */
    private String billingName;
    private String billingAddress;
    private String billingCity;
    private String billingState;
    private String billingPostalCode;
    private String billingCountry;
    private String billingPhone;
    private String billingEmail;
    /**
     * The delivery group has the same shape as billing, minus an email field; values are never
     * filled from the billing group here.
     */
    private String deliveryName;
    private String deliveryAddress;
    private String deliveryCity;
    private String deliveryState;
    private String deliveryPostalCode;
    private String deliveryCountry;
    private String deliveryPhone;
    /**
     * paymentStatus, paymentMode and mode are three separate strings; setting one leaves the
     * others as they were.
     */
    private String paymentStatus;
    private String paymentMode;
    /**
     * Stored exactly as set; this class never computes or checks it against the other fields, so
     * changing a field afterwards does not alter it.
     */
    private String secureHash;

    public PaymentResponse() {
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMerchantRefNo() {
        return merchantRefNo;
    }

    public void setMerchantRefNo(String merchantRefNo) {
        this.merchantRefNo = merchantRefNo;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Accepts any double, including negatives, NaN and infinity; there is no range check.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFlagged() {
        return flagged;
    }

    public void setFlagged(String flagged) {
        this.flagged = flagged;
    }

    public String getBillingName() {
        return billingName;
    }

    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public void setBillingCity(String billingCity) {
        this.billingCity = billingCity;
    }

    public String getBillingState() {
        return billingState;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public String getBillingPostalCode() {
        return billingPostalCode;
    }

    public void setBillingPostalCode(String billingPostalCode) {
        this.billingPostalCode = billingPostalCode;
    }

    public String getBillingCountry() {
        return billingCountry;
    }

    public void setBillingCountry(String billingCountry) {
        this.billingCountry = billingCountry;
    }

    public String getBillingPhone() {
        return billingPhone;
    }

    public void setBillingPhone(String billingPhone) {
        this.billingPhone = billingPhone;
    }

    public String getBillingEmail() {
        return billingEmail;
    }

    public void setBillingEmail(String billingEmail) {
        this.billingEmail = billingEmail;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public String getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(String deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getDeliveryPostalCode() {
        return deliveryPostalCode;
    }

    public void setDeliveryPostalCode(String deliveryPostalCode) {
        this.deliveryPostalCode = deliveryPostalCode;
    }

    public String getDeliveryCountry() {
        return deliveryCountry;
    }

    public void setDeliveryCountry(String deliveryCountry) {
        this.deliveryCountry = deliveryCountry;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getSecureHash() {
        return secureHash;
    }

    public void setSecureHash(String secureHash) {
        this.secureHash = secureHash;
    }
}
