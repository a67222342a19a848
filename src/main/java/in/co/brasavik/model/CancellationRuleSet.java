/*
 * Holds a set of cancellation-rule values as text, with the rule fields present twice, once plain
 * and once with a return prefix, so one object covers both directions of a booking. Instances are
 * built empty and filled through setters, then passed between Android components as a Parcelable.
 * writeToParcel flattens the twenty-one strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. No value is parsed, so percentages,
 * minute bounds and charges stay strings and must be converted by whoever uses them.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cancellation rules of a booking (getcancelation_Ticket_Percentage / getCancellationRule_details
 * replies).
 */
public class CancellationRuleSet implements Parcelable {
    /**
     * Shared by both directions; unlike the fields below it has no return counterpart.
     */
    private String serviceId;
    /**
     * The remaining times and journey dates are kept as the text received; nothing here compares,
     * subtracts or formats them.
     */
    private String remainTime;
    private String returnRemainTime;
    private String journeyDate;
    private String returnJourneyDate;
    /**
     * Outbound rule block of eight values, from ruleId to refundPerInputYn, mirrored one for one
     * by the return block that starts at returnRuleId.
     */
    private String ruleId;
    /**
     * The minute bounds are strings, so comparing them directly compares text: "90" sorts after
     * "120". Parse both to numbers before any range check.
     */
    private String minimumMin;
    private String maximumMin;
    private String refundPercentage;
    private String description;
    private String administrativeCharge;
    private String otherCharge;
    /**
     * Kept as raw text; no method here converts it to a boolean, so callers decide which strings
     * they accept.
     */
    private String refundPerInputYn;
    /**
     * Return rule block, in the same order as the outbound block; setting an outbound value never
     * touches its return twin.
     */
    private String returnRuleId;
    private String returnMinimumMin;
    private String returnMaximumMin;
    private String returnRefundPercentage;
    private String returnDescription;
    private String returnAdministrativeCharge;
    private String returnOtherCharge;
    private String returnRefundPerInputYn;

    /**
     * Leaves all twenty-one fields null; callers fill them through setters before the object is
     * parcelled or read.
     */
    public CancellationRuleSet() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Each readString takes the next string
     * in the parcel, so swapping two lines here, or adding a field to only one side, shifts every
     * later value into the wrong field with no type check to catch it. A null that was written
     * comes back as null.
     */
    protected CancellationRuleSet(Parcel in) {
        serviceId = in.readString();
        remainTime = in.readString();
        returnRemainTime = in.readString();
        journeyDate = in.readString();
        returnJourneyDate = in.readString();
        ruleId = in.readString();
        minimumMin = in.readString();
        maximumMin = in.readString();
        refundPercentage = in.readString();
        description = in.readString();
        administrativeCharge = in.readString();
        otherCharge = in.readString();
        refundPerInputYn = in.readString();
        returnRuleId = in.readString();
        returnMinimumMin = in.readString();
        returnMaximumMin = in.readString();
        returnRefundPercentage = in.readString();
        returnDescription = in.readString();
        returnAdministrativeCharge = in.readString();
        returnOtherCharge = in.readString();
        returnRefundPerInputYn = in.readString();
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getReturnRemainTime() {
        return returnRemainTime;
    }

    public void setReturnRemainTime(String returnRemainTime) {
        this.returnRemainTime = returnRemainTime;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getReturnJourneyDate() {
        return returnJourneyDate;
    }

    public void setReturnJourneyDate(String returnJourneyDate) {
        this.returnJourneyDate = returnJourneyDate;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getMinimumMin() {
        return minimumMin;
    }

    public void setMinimumMin(String minimumMin) {
        this.minimumMin = minimumMin;
    }

    public String getMaximumMin() {
        return maximumMin;
    }

    public void setMaximumMin(String maximumMin) {
        this.maximumMin = maximumMin;
    }

    public String getRefundPercentage() {
        return refundPercentage;
    }

    public void setRefundPercentage(String refundPercentage) {
        this.refundPercentage = refundPercentage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdministrativeCharge() {
        return administrativeCharge;
    }

    public void setAdministrativeCharge(String administrativeCharge) {
        this.administrativeCharge = administrativeCharge;
    }

    public String getOtherCharge() {
        return otherCharge;
    }

    public void setOtherCharge(String otherCharge) {
        this.otherCharge = otherCharge;
    }

    public String getRefundPerInputYn() {
        return refundPerInputYn;
    }

    public void setRefundPerInputYn(String refundPerInputYn) {
        this.refundPerInputYn = refundPerInputYn;
    }

    public String getReturnRuleId() {
        return returnRuleId;
    }

    public void setReturnRuleId(String returnRuleId) {
        this.returnRuleId = returnRuleId;
    }

    public String getReturnMinimumMin() {
        return returnMinimumMin;
    }

    public void setReturnMinimumMin(String returnMinimumMin) {
        this.returnMinimumMin = returnMinimumMin;
    }

    public String getReturnMaximumMin() {
        return returnMaximumMin;
    }

    public void setReturnMaximumMin(String returnMaximumMin) {
        this.returnMaximumMin = returnMaximumMin;
    }

    public String getReturnRefundPercentage() {
        return returnRefundPercentage;
    }

    public void setReturnRefundPercentage(String returnRefundPercentage) {
        this.returnRefundPercentage = returnRefundPercentage;
    }

    public String getReturnDescription() {
        return returnDescription;
    }

    public void setReturnDescription(String returnDescription) {
        this.returnDescription = returnDescription;
    }

    public String getReturnAdministrativeCharge() {
        return returnAdministrativeCharge;
    }

    public void setReturnAdministrativeCharge(String returnAdministrativeCharge) {
        this.returnAdministrativeCharge = returnAdministrativeCharge;
    }

    public String getReturnOtherCharge() {
        return returnOtherCharge;
    }

    public void setReturnOtherCharge(String returnOtherCharge) {
        this.returnOtherCharge = returnOtherCharge;
    }

    public String getReturnRefundPerInputYn() {
        return returnRefundPerInputYn;
    }

    public void setReturnRefundPerInputYn(String returnRefundPerInputYn) {
        this.returnRefundPerInputYn = returnRefundPerInputYn;
    }

    /**
     * Returns 0, declaring no file descriptors, since every field is a plain string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them; flags is not
     * consulted because every value is a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(remainTime);
        dest.writeString(returnRemainTime);
        dest.writeString(journeyDate);
        dest.writeString(returnJourneyDate);
        dest.writeString(ruleId);
        dest.writeString(minimumMin);
        dest.writeString(maximumMin);
        dest.writeString(refundPercentage);
        dest.writeString(description);
        dest.writeString(administrativeCharge);
        dest.writeString(otherCharge);
        dest.writeString(refundPerInputYn);
        dest.writeString(returnRuleId);
        dest.writeString(returnMinimumMin);
        dest.writeString(returnMaximumMin);
        dest.writeString(returnRefundPercentage);
        dest.writeString(returnDescription);
        dest.writeString(returnAdministrativeCharge);
        dest.writeString(returnOtherCharge);
        dest.writeString(returnRefundPerInputYn);
    }

    /**
     * Android finds this public static field by name when rebuilding the object from a parcel.
     * createFromParcel delegates to the Parcel constructor. newArray only allocates, so a size of
     * 3 gives three null slots.
     */
    public static final Creator<CancellationRuleSet> CREATOR = new Creator<CancellationRuleSet>() {
        @Override
        public CancellationRuleSet createFromParcel(Parcel in) {
            return new CancellationRuleSet(in);
        }

        @Override
        public CancellationRuleSet[] newArray(int size) {
            return new CancellationRuleSet[size];
        }
    };
}
