package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A joy-ride service (parseServices).
 */
public class Review implements Parcelable {
    private String reviewer;
    private String comment;

    public Review() {
    }

    protected Review(Parcel in) {
        reviewer = in.readString();
        comment = in.readString();
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reviewer);
        dest.writeString(comment);
    }

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
