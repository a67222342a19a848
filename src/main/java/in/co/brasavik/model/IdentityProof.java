/*
 * Plain mutable holder for one identity proof type's id, age type id and name, all kept as
 * unchecked strings; unlike the Parcelable models beside it, it cannot be put into a Bundle or
 * Intent as is.
 */
package in.co.brasavik.model;

/**
 * An identity proof type (parseIdentityProofs).
 */
public class IdentityProof {
    private String id;
    private String ageTypeId;
    private String name;

    public IdentityProof() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgeTypeId() {
        return ageTypeId;
    }

    public void setAgeTypeId(String ageTypeId) {
        this.ageTypeId = ageTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
