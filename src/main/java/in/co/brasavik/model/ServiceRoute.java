/*
 * Carries one service route's journey rules between screens as a Parcelable: its ids, schedule and
 * return schedule, allowed trip kinds and passenger kinds, and the bookable date range.
 * writeToParcel and the Parcel constructor are a matched pair. Strings go through writeString, and
 * each boolean goes out as one byte, 1 for true and 0 for false. The constructor reads every value
 * back at the same position. The reservation screen receives one under the bundle key
 * journeyFromToDateFirst. It reads the service id for the SSR lookup and the fixedReturn flag to
 * decide where the return leg comes from.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A route's journey rules (parseServiceRoutes).
 */
public class ServiceRoute implements Parcelable {
    /**
     * The reservation screen sends this as Service_id when it asks for the SSR offer on the
     * outbound route.
     */
    private String serviceId;
    private String routeId;
    private String sourceId;
    private String destinationId;
    private String scheduleId;
    private String returnScheduleId;
    /**
     * Kept as text and never parsed here, so a caller that needs a number must convert it itself.
     */
    private String noOfDays;
    /**
     * When true, the reservation screen ignores any separately chosen return flight. It builds the
     * return leg from the outbound result's return fields instead.
     */
    private boolean fixedReturn;
    private String serviceName;
    private boolean oneWayTrip;
    private boolean roundTrip;
    private boolean fixedSchedule;
    private boolean adultAllowed;
    private boolean childAllowed;
    private boolean infantAllowed;
    /**
     * The journey from and to dates stay unparsed strings, in whatever format they were set with.
     */
    private String journeyFromDate;
    private String journeyToDate;

    public ServiceRoute() {
    }

    /**
     * Used only through CREATOR. The order of reads below must match writeToParcel exactly, or
     * every later value lands in the wrong field.
     */
    protected ServiceRoute(Parcel in) {
        serviceId = in.readString();
        routeId = in.readString();
        sourceId = in.readString();
        destinationId = in.readString();
        scheduleId = in.readString();
        returnScheduleId = in.readString();
        noOfDays = in.readString();
        // Any nonzero byte counts as true; writeToParcel only ever writes 1 or 0.
        fixedReturn = in.readByte() != 0;
        serviceName = in.readString();
        oneWayTrip = in.readByte() != 0;
        roundTrip = in.readByte() != 0;
        fixedSchedule = in.readByte() != 0;
        adultAllowed = in.readByte() != 0;
        childAllowed = in.readByte() != 0;
        infantAllowed = in.readByte() != 0;
        journeyFromDate = in.readString();
        journeyToDate = in.readString();
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getReturnScheduleId() {
        return returnScheduleId;
    }

    public void setReturnScheduleId(String returnScheduleId) {
        this.returnScheduleId = returnScheduleId;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }

    public boolean isFixedReturn() {
        return fixedReturn;
    }

    public void setFixedReturn(boolean fixedReturn) {
        this.fixedReturn = fixedReturn;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isOneWayTrip() {
        return oneWayTrip;
    }

    public void setOneWayTrip(boolean oneWayTrip) {
        this.oneWayTrip = oneWayTrip;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        this.roundTrip = roundTrip;
    }

    public boolean isFixedSchedule() {
        return fixedSchedule;
    }

    public void setFixedSchedule(boolean fixedSchedule) {
        this.fixedSchedule = fixedSchedule;
    }

    public boolean isAdultAllowed() {
        return adultAllowed;
    }

    public void setAdultAllowed(boolean adultAllowed) {
        this.adultAllowed = adultAllowed;
    }

    public boolean isChildAllowed() {
        return childAllowed;
    }

    public void setChildAllowed(boolean childAllowed) {
        this.childAllowed = childAllowed;
    }

    public boolean isInfantAllowed() {
        return infantAllowed;
    }

    public void setInfantAllowed(boolean infantAllowed) {
        this.infantAllowed = infantAllowed;
    }

    public String getJourneyFromDate() {
        return journeyFromDate;
    }

    public void setJourneyFromDate(String journeyFromDate) {
        this.journeyFromDate = journeyFromDate;
    }

    public String getJourneyToDate() {
        return journeyToDate;
    }

    public void setJourneyToDate(String journeyToDate) {
        this.journeyToDate = journeyToDate;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Adding a field means adding a write here and a read at the same position in the Parcel
     * constructor. Strings and bytes are interleaved, so a misplaced read shifts every value after
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(routeId);
        dest.writeString(sourceId);
        dest.writeString(destinationId);
        dest.writeString(scheduleId);
        dest.writeString(returnScheduleId);
        dest.writeString(noOfDays);
        // Each flag goes out as a single byte, 1 or 0, matching the readByte() != 0 test in the
        // constructor.
        dest.writeByte((byte) (fixedReturn ? 1 : 0));
        dest.writeString(serviceName);
        dest.writeByte((byte) (oneWayTrip ? 1 : 0));
        dest.writeByte((byte) (roundTrip ? 1 : 0));
        dest.writeByte((byte) (fixedSchedule ? 1 : 0));
        dest.writeByte((byte) (adultAllowed ? 1 : 0));
        dest.writeByte((byte) (childAllowed ? 1 : 0));
        dest.writeByte((byte) (infantAllowed ? 1 : 0));
        dest.writeString(journeyFromDate);
        dest.writeString(journeyToDate);
    }

    /**
     * The Parcelable contract needs this public static CREATOR. Bundle.getParcelable uses it to
     * rebuild the object, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<ServiceRoute> CREATOR = new Creator<ServiceRoute>() {
        @Override
        public ServiceRoute createFromParcel(Parcel in) {
            return new ServiceRoute(in);
        }

        @Override
        public ServiceRoute[] newArray(int size) {
            return new ServiceRoute[size];
        }
    };
}
