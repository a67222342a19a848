package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reschedule record (parseReschedule).
 */
public class FlightSegment implements Parcelable {
    private String airline;
    private String scheduleId;
    private String journeyDate;
    private String departureTime;
    private String arrivalTime;
    private String newJourneyDate;
    private String seatNumber;

    public FlightSegment() {
    }

    protected FlightSegment(Parcel in) {
        airline = in.readString();
        scheduleId = in.readString();
        journeyDate = in.readString();
        departureTime = in.readString();
        arrivalTime = in.readString();
        newJourneyDate = in.readString();
        seatNumber = in.readString();
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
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

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(airline);
        dest.writeString(scheduleId);
        dest.writeString(journeyDate);
        dest.writeString(departureTime);
        dest.writeString(arrivalTime);
        dest.writeString(newJourneyDate);
        dest.writeString(seatNumber);
    }

    public static final Creator<FlightSegment> CREATOR = new Creator<FlightSegment>() {
        @Override
        public FlightSegment createFromParcel(Parcel in) {
            return new FlightSegment(in);
        }

        @Override
        public FlightSegment[] newArray(int size) {
            return new FlightSegment[size];
        }
    };
}
