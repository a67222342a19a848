/*
 * Holds one joy-ride service, an id and a display name, and passes it between Android components
 * as a Parcelable. writeToParcel writes id and then name, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A joy-ride service (parseServices).
 */
public class RideService implements Parcelable {
    private String id;
    private String name;

    public RideService() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Parcel data carries no field names,
     * so swapping these two reads would swap id and name.
     */
    protected RideService(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<RideService> CREATOR = new Creator<RideService>() {
        @Override
        public RideService createFromParcel(Parcel in) {
            return new RideService(in);
        }

        @Override
        public RideService[] newArray(int size) {
            return new RideService[size];
        }
    };
}
