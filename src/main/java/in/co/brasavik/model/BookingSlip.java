/*
 * Holds every field of one booking as a string, amounts and dates included, with a getter and
 * setter for each, and moves between Android components as a Parcelable. The parcel constructor
 * reads the thirty fields in exactly the order writeToParcel writes them, so the two lists must
 * always change together. Nothing here converts, totals or checks any value; all of that is left
 * to callers.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A booking (parseBookings, parseBooking).
 */
public class BookingSlip implements Parcelable {
    /**
     * bookingId is just one more string; nothing in this class treats it as a key or checks that
     * it is set.
     */
    private String bookingId;
    private String securityNo;
    /**
     * Amounts are held as text, so any arithmetic on them needs the caller to parse them first.
     */
    private String bookingAmount;
    private String paidAmount;
    private String paymentModeId;
    private String paymentModeName;
    private String mrNo;
    /**
     * Dates and times are plain strings too, with no format enforced here.
     */
    private String bookingDate;
    private String payDate;
    private String tripId;
    private String totalNetBookingAmount;
    private String name;
    private String address;
    private String emailId;
    private String mobileNo;
    private String adharNo;
    private String bookedByEmpName;
    private String emergencyNo;
    private String phIdNo;
    /**
     * transactionCharge and cashCardPer are stored as strings as well; no rate or total is
     * computed from them here.
     */
    private String transactionCharge;
    private String cashCardPer;
    private String discountName;
    private String remark;
    private String tripName;
    private String sourceCity;
    private String destinationCity;
    /**
     * boundTypeId is an opaque string here; no set of allowed values is checked.
     */
    private String boundTypeId;
    private String journeyDate;
    private String departure;
    private String arrival;

    /**
     * The empty constructor leaves every field null until a setter runs.
     */
    public BookingSlip() {
    }

    /**
     * A worked case of the ordering rule: if a new field were written right after mrNo but not
     * read here, bookingDate would receive that field's value, payDate would receive
     * bookingDate's, and so on until arrival gets departure's value.
     */
    protected BookingSlip(Parcel in) {
        // Null fields survive the round trip, since Parcel.writeString accepts null and readString
        // gives it back as null.
        bookingId = in.readString();
        securityNo = in.readString();
        bookingAmount = in.readString();
        paidAmount = in.readString();
        paymentModeId = in.readString();
        paymentModeName = in.readString();
        mrNo = in.readString();
        bookingDate = in.readString();
        payDate = in.readString();
        tripId = in.readString();
        totalNetBookingAmount = in.readString();
        name = in.readString();
        address = in.readString();
        emailId = in.readString();
        mobileNo = in.readString();
        adharNo = in.readString();
        bookedByEmpName = in.readString();
        emergencyNo = in.readString();
        phIdNo = in.readString();
        transactionCharge = in.readString();
        cashCardPer = in.readString();
        discountName = in.readString();
        remark = in.readString();
        tripName = in.readString();
        sourceCity = in.readString();
        destinationCity = in.readString();
        boundTypeId = in.readString();
        journeyDate = in.readString();
        departure = in.readString();
        // Each read consumes the parcel from its current position, so this constructor must start
        // at this object's first string, as createFromParcel arranges.
        arrival = in.readString();
    }

    /**
     * Getters return the stored string as is, null included, with no defaults filled in.
     */
    public String getBookingId() {
        return bookingId;
    }

    /**
     * Setters store the given reference directly and accept null or empty strings.
     */
    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getSecurityNo() {
        return securityNo;
    }

    public void setSecurityNo(String securityNo) {
        this.securityNo = securityNo;
    }

    /**
     * bookingAmount, paidAmount and totalNetBookingAmount are independent fields; nothing here
     * keeps paidAmount at or below either of the others.
     */
    public String getBookingAmount() {
        return bookingAmount;
    }

    public void setBookingAmount(String bookingAmount) {
        this.bookingAmount = bookingAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaymentModeId() {
        return paymentModeId;
    }

    public void setPaymentModeId(String paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public void setPaymentModeName(String paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public String getMrNo() {
        return mrNo;
    }

    public void setMrNo(String mrNo) {
        this.mrNo = mrNo;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTotalNetBookingAmount() {
        return totalNetBookingAmount;
    }

    public void setTotalNetBookingAmount(String totalNetBookingAmount) {
        this.totalNetBookingAmount = totalNetBookingAmount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAdharNo() {
        return adharNo;
    }

    public void setAdharNo(String adharNo) {
        this.adharNo = adharNo;
    }

    public String getBookedByEmpName() {
        return bookedByEmpName;
    }

    public void setBookedByEmpName(String bookedByEmpName) {
        this.bookedByEmpName = bookedByEmpName;
    }

    public String getEmergencyNo() {
        return emergencyNo;
    }

    public void setEmergencyNo(String emergencyNo) {
        this.emergencyNo = emergencyNo;
    }

    public String getPhIdNo() {
        return phIdNo;
    }

    public void setPhIdNo(String phIdNo) {
        this.phIdNo = phIdNo;
    }

    public String getTransactionCharge() {
        return transactionCharge;
    }

    public void setTransactionCharge(String transactionCharge) {
        this.transactionCharge = transactionCharge;
    }

    public String getCashCardPer() {
        return cashCardPer;
    }

    public void setCashCardPer(String cashCardPer) {
        this.cashCardPer = cashCardPer;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getSourceCity() {
        return sourceCity;
    }

    public void setSourceCity(String sourceCity) {
        this.sourceCity = sourceCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getBoundTypeId() {
        return boundTypeId;
    }

    public void setBoundTypeId(String boundTypeId) {
        this.boundTypeId = boundTypeId;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags goes unused because every field is a plain string that needs no write flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the parcel constructor; insert any new field at the same position in both.
        dest.writeString(bookingId);
        dest.writeString(securityNo);
        dest.writeString(bookingAmount);
        dest.writeString(paidAmount);
        dest.writeString(paymentModeId);
        dest.writeString(paymentModeName);
        dest.writeString(mrNo);
        dest.writeString(bookingDate);
        dest.writeString(payDate);
        dest.writeString(tripId);
        dest.writeString(totalNetBookingAmount);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(emailId);
        dest.writeString(mobileNo);
        dest.writeString(adharNo);
        dest.writeString(bookedByEmpName);
        dest.writeString(emergencyNo);
        dest.writeString(phIdNo);
        dest.writeString(transactionCharge);
        dest.writeString(cashCardPer);
        dest.writeString(discountName);
        dest.writeString(remark);
        dest.writeString(tripName);
        dest.writeString(sourceCity);
        dest.writeString(destinationCity);
        dest.writeString(boundTypeId);
        dest.writeString(journeyDate);
        dest.writeString(departure);
        // arrival is written last, so it is also the last value the parcel constructor reads.
        dest.writeString(arrival);
    }

    /**
     * Required by the framework under this exact name; createFromParcel delegates to the parcel
     * constructor.
     */
    public static final Creator<BookingSlip> CREATOR = new Creator<BookingSlip>() {
        @Override
        public BookingSlip createFromParcel(Parcel in) {
            return new BookingSlip(in);
        }

        @Override
        public BookingSlip[] newArray(int size) {
            // newArray only sizes the array; its slots are null until the framework fills them.
            return new BookingSlip[size];
        }
    };
}
