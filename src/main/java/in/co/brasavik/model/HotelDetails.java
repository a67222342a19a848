package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A route's journey rules (parseServiceRoutes).
 */
public class HotelDetails implements Parcelable {
    private String title;
    private String subtitle;
    private String imageUrl;
    private String address;
    private String city;
    private String country;
    private String zipCode;
    private boolean refundable;
    private String policy;
    private boolean breakfastIncluded;
    private boolean petsAllowed;
    private boolean smokingAllowed;
    private boolean wifiIncluded;
    private boolean parkingAvailable;
    private boolean poolAvailable;
    private String phone;
    private String website;

    public HotelDetails() {
    }

    protected HotelDetails(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
        address = in.readString();
        city = in.readString();
        country = in.readString();
        zipCode = in.readString();
        refundable = in.readByte() != 0;
        policy = in.readString();
        breakfastIncluded = in.readByte() != 0;
        petsAllowed = in.readByte() != 0;
        smokingAllowed = in.readByte() != 0;
        wifiIncluded = in.readByte() != 0;
        parkingAvailable = in.readByte() != 0;
        poolAvailable = in.readByte() != 0;
        phone = in.readString();
        website = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public boolean isBreakfastIncluded() {
        return breakfastIncluded;
    }

    public void setBreakfastIncluded(boolean breakfastIncluded) {
        this.breakfastIncluded = breakfastIncluded;
    }

    public boolean isPetsAllowed() {
        return petsAllowed;
    }

    public void setPetsAllowed(boolean petsAllowed) {
        this.petsAllowed = petsAllowed;
    }

    public boolean isSmokingAllowed() {
        return smokingAllowed;
    }

    public void setSmokingAllowed(boolean smokingAllowed) {
        this.smokingAllowed = smokingAllowed;
    }

    public boolean isWifiIncluded() {
        return wifiIncluded;
    }

    public void setWifiIncluded(boolean wifiIncluded) {
        this.wifiIncluded = wifiIncluded;
    }

    public boolean isParkingAvailable() {
        return parkingAvailable;
    }

    public void setParkingAvailable(boolean parkingAvailable) {
        this.parkingAvailable = parkingAvailable;
    }

    public boolean isPoolAvailable() {
        return poolAvailable;
    }

    public void setPoolAvailable(boolean poolAvailable) {
        this.poolAvailable = poolAvailable;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(zipCode);
        dest.writeByte((byte) (refundable ? 1 : 0));
        dest.writeString(policy);
        dest.writeByte((byte) (breakfastIncluded ? 1 : 0));
        dest.writeByte((byte) (petsAllowed ? 1 : 0));
        dest.writeByte((byte) (smokingAllowed ? 1 : 0));
        dest.writeByte((byte) (wifiIncluded ? 1 : 0));
        dest.writeByte((byte) (parkingAvailable ? 1 : 0));
        dest.writeByte((byte) (poolAvailable ? 1 : 0));
        dest.writeString(phone);
        dest.writeString(website);
    }

    public static final Creator<HotelDetails> CREATOR = new Creator<HotelDetails>() {
        @Override
        public HotelDetails createFromParcel(Parcel in) {
            return new HotelDetails(in);
        }

        @Override
        public HotelDetails[] newArray(int size) {
            return new HotelDetails[size];
        }
    };
}
