/*
 * Holds one route of a service as eight strings and moves between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one fixed field order, from routeId
 * through journeyToDate. Because a Parcel stores values without names, that order is the only
 * thing tying the two together. journeyFromDate and journeyToDate stay raw text, so nothing here
 * checks their format or that the from date comes before the to date. CREATOR lets the platform
 * rebuild instances, while the no-arg constructor and setters serve code that builds one directly.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A joy-ride service's route (parseServiceParticipants).
 */
public class RideRoute implements Parcelable {
    private String routeId;
    private String serviceId;
    private String serviceName;
    private String partiDesc;
    private String locationId;
    private String cityName;
    private String journeyFromDate;
    private String journeyToDate;

    public RideRoute() {
    }

    /**
     * Each readString must match the writeString at the same position in writeToParcel. Adding a
     * field on only one side shifts every later value, so cityName would end up in
     * journeyFromDate.
     */
    protected RideRoute(Parcel in) {
        routeId = in.readString();
        serviceId = in.readString();
        serviceName = in.readString();
        partiDesc = in.readString();
        locationId = in.readString();
        cityName = in.readString();
        journeyFromDate = in.readString();
        journeyToDate = in.readString();
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPartiDesc() {
        return partiDesc;
    }

    public void setPartiDesc(String partiDesc) {
        this.partiDesc = partiDesc;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeString(partiDesc);
        dest.writeString(locationId);
        dest.writeString(cityName);
        dest.writeString(journeyFromDate);
        dest.writeString(journeyToDate);
    }

    /**
     * The platform looks up this public static field by name to rebuild routes, so it must keep
     * its name and modifiers.
     */
    public static final Creator<RideRoute> CREATOR = new Creator<RideRoute>() {
        @Override
        public RideRoute createFromParcel(Parcel in) {
            return new RideRoute(in);
        }

        @Override
        public RideRoute[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new RideRoute[size];
        }
    };
}
