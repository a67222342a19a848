/*
 * Holds one route schedule of a booking as strings, plus its passenger list and a
 * CancellationRuleSet, and is Parcelable so the whole leg, nested objects included, can move
 * between components. The fifteen strings come first in the parcel, then the passenger list, then
 * the rule, and the constructor reads them back in that order. Passenger and CancellationRuleSet
 * must themselves be Parcelable for this to work.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One leg of a booking for cancellation (parseRouteSchedule), with its passengers and the
 * cancellation rule fetched for it.
 */
public class BookingSlipContent implements Parcelable {
    private String routeId;
    private String scheduleId;
    private String scheduleNo;
    private String sourceCityName;
    private String destinationCityName;
    private String routeName;
    private String departure;
    private String arrival;
    private String checkInTime;
    private String journeyDate;
    private String sourceBoardingPlace;
    private String destinationBoardingPlace;
    private String arrivalDate;
    private String status;
    /**
     * Stored apart from cancellationRule; setting one leaves the other as it was, so they match
     * only if the caller sets both.
     */
    private String cancellationRuleId;
    /**
     * May be null; writeTypedList writes a length of -1 for a null list and createTypedArrayList
     * then returns null, so null survives the round trip.
     */
    private ArrayList<Passenger> passengers;
    /**
     * Null until set; the parcel constructor also leaves it null when null was written.
     */
    private CancellationRuleSet cancellationRule;

    public BookingSlipContent() {
    }

    protected BookingSlipContent(Parcel in) {
        // Reading starts with routeId, the first string written, and goes field by field; changing
        // the order here without changing writeToParcel shifts every later value.
        routeId = in.readString();
        scheduleId = in.readString();
        scheduleNo = in.readString();
        sourceCityName = in.readString();
        destinationCityName = in.readString();
        routeName = in.readString();
        departure = in.readString();
        arrival = in.readString();
        checkInTime = in.readString();
        journeyDate = in.readString();
        sourceBoardingPlace = in.readString();
        destinationBoardingPlace = in.readString();
        arrivalDate = in.readString();
        status = in.readString();
        cancellationRuleId = in.readString();
        // Uses Passenger.CREATOR to build each element, so the list comes back as new Passenger
        // objects rather than the ones written.
        passengers = in.createTypedArrayList(Passenger.CREATOR);
        // The class loader lets readParcelable resolve the class name that writeParcelable stored
        // ahead of the object's fields.
        cancellationRule = in.readParcelable(CancellationRuleSet.class.getClassLoader());
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleNo() {
        return scheduleNo;
    }

    public void setScheduleNo(String scheduleNo) {
        this.scheduleNo = scheduleNo;
    }

    public String getSourceCityName() {
        return sourceCityName;
    }

    public void setSourceCityName(String sourceCityName) {
        this.sourceCityName = sourceCityName;
    }

    public String getDestinationCityName() {
        return destinationCityName;
    }

    public void setDestinationCityName(String destinationCityName) {
        this.destinationCityName = destinationCityName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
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

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getSourceBoardingPlace() {
        return sourceBoardingPlace;
    }

    public void setSourceBoardingPlace(String sourceBoardingPlace) {
        this.sourceBoardingPlace = sourceBoardingPlace;
    }

    public String getDestinationBoardingPlace() {
        return destinationBoardingPlace;
    }

    public void setDestinationBoardingPlace(String destinationBoardingPlace) {
        this.destinationBoardingPlace = destinationBoardingPlace;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCancellationRuleId() {
        return cancellationRuleId;
    }

    public void setCancellationRuleId(String cancellationRuleId) {
        this.cancellationRuleId = cancellationRuleId;
    }

    /**
     * Returns the live list, so callers that add or remove passengers change this leg directly.
     */
    public ArrayList<Passenger> getPassengers() {
        return passengers;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setPassengers(ArrayList<Passenger> passengers) {
        this.passengers = passengers;
    }

    /**
     * Holds whatever rule object was set; it is not looked up from cancellationRuleId.
     */
    public CancellationRuleSet getCancellationRule() {
        return cancellationRule;
    }

    public void setCancellationRule(CancellationRuleSet cancellationRule) {
        this.cancellationRule = cancellationRule;
    }

    @Override
    public int describeContents() {
        // Returns 0, marking no file descriptors in this object's own fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(scheduleId);
        dest.writeString(scheduleNo);
        dest.writeString(sourceCityName);
        dest.writeString(destinationCityName);
        dest.writeString(routeName);
        dest.writeString(departure);
        dest.writeString(arrival);
        dest.writeString(checkInTime);
        dest.writeString(journeyDate);
        dest.writeString(sourceBoardingPlace);
        dest.writeString(destinationBoardingPlace);
        dest.writeString(arrivalDate);
        dest.writeString(status);
        dest.writeString(cancellationRuleId);
        // writeTypedList writes each passenger without its class name, which is why reading needs
        // Passenger.CREATOR rather than a class loader.
        dest.writeTypedList(passengers);
        // Forwards flags to the nested rule so it writes with the same flags.
        dest.writeParcelable(cancellationRule, flags);
    }

    /**
     * Found by the framework under this exact name; it must stay public, static and final.
     */
    public static final Creator<BookingSlipContent> CREATOR = new Creator<BookingSlipContent>() {
        @Override
        public BookingSlipContent createFromParcel(Parcel in) {
            return new BookingSlipContent(in);
        }

        @Override
        public BookingSlipContent[] newArray(int size) {
            return new BookingSlipContent[size];
        }
    };
}
