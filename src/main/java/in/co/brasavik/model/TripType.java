/*
 * Plain holder for one trip type, an id and a name, set after the no-argument constructor.
 */
package in.co.brasavik.model;

/**
 * A trip type (parseTrips).
 */
public class TripType {
    private String id;
    private String name;

    public TripType() {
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
}
