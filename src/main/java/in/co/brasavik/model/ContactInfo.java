package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A booking rule (parseBookingRule).
 */
public class ContactInfo implements Parcelable {
    private String id;
    private String description;
    private String cutoffMinutes;

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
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

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
