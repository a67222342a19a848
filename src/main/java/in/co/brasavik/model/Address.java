package in.co.brasavik.model;

/**
 * A charter purpose of visit (parsePurposesOfVisit).
 */
public class Address {
    private String street;
    private String postalCode;

    public Address() {
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
