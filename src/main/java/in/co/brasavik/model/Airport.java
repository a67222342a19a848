package in.co.brasavik.model;

/**
 * A salutation for a passenger type (parsePassengerTypes).
 */
public class Airport {
    private String code;
    private String name;
    private String city;

    public Airport() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
