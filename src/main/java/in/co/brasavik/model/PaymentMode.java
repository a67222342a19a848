/*
 * Plain holder for one payment mode's id, name, description and office type id, all stored as
 * strings exactly as set with no parsing or checks; it is not Parcelable, so its fields must be
 * copied out to pass it between components.
 */
package in.co.brasavik.model;

/**
 * A payment mode (parsePaymentMode).
 */
public class PaymentMode {
    private String id;
    private String name;
    private String description;
    private String officeTypeId;

    public PaymentMode() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOfficeTypeId() {
        return officeTypeId;
    }

    public void setOfficeTypeId(String officeTypeId) {
        this.officeTypeId = officeTypeId;
    }
}
