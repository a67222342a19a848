/*
 * Carries one booking rule's id, description and cutoff minutes as strings, and can be put in a
 * Bundle or Intent as a Parcelable that writes and reads the three fields in the same order.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A booking rule (parseBookingRule).
 */
public class BookingRule implements Parcelable {
    private String id;
    private String description;
    /**
     * Kept as text; nothing here parses it to a number.
     */
    private String cutoffMinutes;

    public BookingRule() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; reordering one side alone
     * misplaces values, e.g. the description would land in id.
     */
    protected BookingRule(Parcel in) {
        id = in.readString();
        description = in.readString();
        cutoffMinutes = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCutoffMinutes() {
        return cutoffMinutes;
    }

    public void setCutoffMinutes(String cutoffMinutes) {
        this.cutoffMinutes = cutoffMinutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(cutoffMinutes);
    }

    /**
     * The framework finds this through reflection by the name CREATOR, so it must stay public,
     * static and final.
     */
    public static final Creator<BookingRule> CREATOR = new Creator<BookingRule>() {
        @Override
        public BookingRule createFromParcel(Parcel in) {
            return new BookingRule(in);
        }

        @Override
        public BookingRule[] newArray(int size) {
            return new BookingRule[size];
        }
    };
}
