/*
 * Plain holder for one salutation entry: an id, the passenger type it belongs to and the title
 * shown. All three are strings, filled through the setters after the no-argument constructor.
 */
package in.co.brasavik.model;

/**
 * A salutation for a passenger type (parsePassengerTypes).
 */
public class Salutation {
    private String id;
    private String passengerType;
    private String title;

    public Salutation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
