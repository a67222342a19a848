/*
 * Plain holder for one purpose of visit as an id and a display name, both unchecked strings set
 * through setters after the no-arg constructor.
 */
package in.co.brasavik.model;

/**
 * A charter purpose of visit (parsePurposesOfVisit).
 */
public class PurposeOfVisit {
    private String id;
    private String name;

    public PurposeOfVisit() {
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
