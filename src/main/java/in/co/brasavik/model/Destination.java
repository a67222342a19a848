package in.co.brasavik.model;

/**
 * A trip type (parseTrips).
 */
public class Destination {
    private String name;
    private String code;

    public Destination() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
