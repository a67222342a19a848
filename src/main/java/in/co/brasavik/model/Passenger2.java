package in.co.brasavik.model;

/**
 * An identity proof type (parseIdentityProofs).
 */
public class Passenger2 {
    private String firstName;
    private String lastName;
    private String middleName;

    public Passenger2() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
}
