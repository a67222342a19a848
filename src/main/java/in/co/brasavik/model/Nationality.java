/*
 * Carries one nationality's id and name as strings and implements Parcelable so it can be passed
 * between screens. writeToParcel writes id and then name, and the Parcel constructor reads them
 * back in that same order; that shared order is the only link between the two.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A nationality (parseNationalities).
 */
public class Nationality implements Parcelable {
    private String id;
    private String name;

    public Nationality() {
    }

    protected Nationality(Parcel in) {
        // If name were read first, the two values would swap without any error.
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

    /**
     * Looked up by name by the platform when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Nationality> CREATOR = new Creator<Nationality>() {
        @Override
        public Nationality createFromParcel(Parcel in) {
            return new Nationality(in);
        }

        @Override
        public Nationality[] newArray(int size) {
            return new Nationality[size];
        }
    };
}
