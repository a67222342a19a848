/*
 * Holds one age band: a type code, a display name and the int bounds ageFrom and ageTo, each
 * filled through its setter after the empty constructor.
 */
package in.co.brasavik.model;

/**
 * An age type (parseAgeTypes).
 */
public class AgeType {
    private String typeCode;
    private String name;
    /**
     * Both bounds stay 0 until set, and the setters take any int, so ageFrom may end up greater
     * than ageTo.
     */
    private int ageFrom;
    private int ageTo;

    public AgeType() {
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }
}
