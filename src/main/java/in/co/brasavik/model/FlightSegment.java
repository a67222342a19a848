/*
 * Holds one reschedule record as seven plain strings and lets it travel between Android components
 * as a Parcelable. Setters fill an instance made with the no-arg constructor. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, because a Parcel stores
 * values without their names. CREATOR is what the platform calls to rebuild an instance. Nothing
 * here parses, checks or normalises a value, so dates and times keep whatever text they were
 * given.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reschedule record (parseReschedule).
 */
public class FlightSegment implements Parcelable {
    private String rescheduleId;
    private String scheduleId;
    private String journeyDate;
    private String departureTime;
    private String arrivalTime;
    private String newJourneyDate;
    private String remarks;

    public FlightSegment() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. If two lines are swapped here but
     * not there, a departure time lands in journeyDate with no error. A null string comes back as
     * null.
     */
    protected FlightSegment(Parcel in) {
        rescheduleId = in.readString();
        scheduleId = in.readString();
        journeyDate = in.readString();
        departureTime = in.readString();
        arrivalTime = in.readString();
        newJourneyDate = in.readString();
        remarks = in.readString();
    }

    public String getRescheduleId() {
        return rescheduleId;
    }

    public void setRescheduleId(String rescheduleId) {
        this.rescheduleId = rescheduleId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getNewJourneyDate() {
        return newJourneyDate;
    }

    public void setNewJourneyDate(String newJourneyDate) {
        this.newJourneyDate = newJourneyDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rescheduleId);
        dest.writeString(scheduleId);
        dest.writeString(journeyDate);
        dest.writeString(departureTime);
        dest.writeString(arrivalTime);
        dest.writeString(newJourneyDate);
        dest.writeString(remarks);
    }

    /**
     * The Parcelable machinery looks up this public static field by name, so renaming it or making
     * it non-static stops instances from being unparcelled.
     */
    public static final Creator<FlightSegment> CREATOR = new Creator<FlightSegment>() {
        @Override
        public FlightSegment createFromParcel(Parcel in) {
            return new FlightSegment(in);
        }

        @Override
        public FlightSegment[] newArray(int size) {
            // Only allocates the array; every slot stays null until the caller fills it.
            return new FlightSegment[size];
        }
    };
}
