/*
 * Holds one booked seat's details as fourteen strings plus a selected flag, and moves between
 * Android components as a Parcelable. The strings are written and read back in one fixed order,
 * followed by selected as a single byte. A new field must therefore go in at the same position in
 * both writeToParcel and the Parcel constructor. The fare, tax, discount and total values stay
 * text, and nothing here checks that totalFare agrees with the others.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A booked seat (parseSeatDetails), with the cancellation check box state.
 */
public class Passenger implements Parcelable {
    private String seatDetailId;
    private String seatNo;
    private String name;
    private String gender;
    private String dob;
    private String ageTypeId;
    /**
     * The money fields keep the text exactly as set, for example "100.00". Any sum or comparison
     * must parse them first, and parsing a null or blank value fails.
     */
    private String fare;
    private String serviceTaxPer;
    private String serviceTax;
    private String discount;
    private String totalFare;
    private String seatStatus;
    private String boundTypeId;
    private String boardingId;
    /**
     * False after the no-arg constructor until setSelected is called; the Parcel constructor
     * restores the value that was written.
     */
    private boolean selected;

    public Passenger() {
    }

    protected Passenger(Parcel in) {
        // Fields are read in the same sequence writeToParcel used. Adding a string on only one
        // side would shift every later value, so boardingId would be read as the flag byte.
        seatDetailId = in.readString();
        seatNo = in.readString();
        name = in.readString();
        gender = in.readString();
        dob = in.readString();
        ageTypeId = in.readString();
        fare = in.readString();
        serviceTaxPer = in.readString();
        serviceTax = in.readString();
        discount = in.readString();
        totalFare = in.readString();
        seatStatus = in.readString();
        boundTypeId = in.readString();
        boardingId = in.readString();
        // Booleans travel as a byte here: any non-zero byte reads as true, so the 1 or 0 written
        // below comes back as true or false.
        selected = in.readByte() != 0;
    }

    public String getSeatDetailId() {
        return seatDetailId;
    }

    public void setSeatDetailId(String seatDetailId) {
        this.seatDetailId = seatDetailId;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAgeTypeId() {
        return ageTypeId;
    }

    public void setAgeTypeId(String ageTypeId) {
        this.ageTypeId = ageTypeId;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getServiceTaxPer() {
        return serviceTaxPer;
    }

    public void setServiceTaxPer(String serviceTaxPer) {
        this.serviceTaxPer = serviceTaxPer;
    }

    public String getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(String serviceTax) {
        this.serviceTax = serviceTax;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatus(String seatStatus) {
        this.seatStatus = seatStatus;
    }

    public String getBoundTypeId() {
        return boundTypeId;
    }

    public void setBoundTypeId(String boundTypeId) {
        this.boundTypeId = boundTypeId;
    }

    public String getBoardingId() {
        return boardingId;
    }

    public void setBoardingId(String boardingId) {
        this.boardingId = boardingId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seatDetailId);
        dest.writeString(seatNo);
        dest.writeString(name);
        dest.writeString(gender);
        dest.writeString(dob);
        dest.writeString(ageTypeId);
        dest.writeString(fare);
        dest.writeString(serviceTaxPer);
        dest.writeString(serviceTax);
        dest.writeString(discount);
        dest.writeString(totalFare);
        dest.writeString(seatStatus);
        dest.writeString(boundTypeId);
        dest.writeString(boardingId);
        // Writes the flag last, as 1 for true and 0 for false, to match the != 0 test in the
        // Parcel constructor; a fresh Passenger writes 0.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * The platform finds this field by name to rebuild passengers from a Parcel, so it must keep
     * this exact name and stay static.
     */
    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel in) {
            return new Passenger(in);
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };
}
