/*
 * Holds one passenger's details as plain mutable fields: nine text values and two boolean flags.
 * Each is written through its own setter and read back through its getter with no check, trimming
 * or conversion, so a date of birth or id number stays exactly the text given.
 */
package in.co.brasavik.model;

/**
 * A passenger being booked, filled by the passenger and SSR adapters.
 */
public class BookingSummary {
    /**
     * Every text field starts as null and stays null until its setter runs, so readers must allow
     * for null on any field that was never filled.
     */
    private String typeCode;
    private String title;
    private String salutationId;
    private String name;
    private String gender;
    private String dob;
    private String idProofName;
    private String idProofId;
    private String idNumber;
    /**
     * Primitive flags default to false, so a passenger whose setters were never called reports
     * false from both hasOutboundSsr and hasReturnSsr.
     */
    private boolean outboundSsr;
    private boolean returnSsr;

    public BookingSummary() {
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalutationId() {
        return salutationId;
    }

    public void setSalutationId(String salutationId) {
        this.salutationId = salutationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getIdProofName() {
        return idProofName;
    }

    public void setIdProofName(String idProofName) {
        this.idProofName = idProofName;
    }

    public String getIdProofId() {
        return idProofId;
    }

    public void setIdProofId(String idProofId) {
        this.idProofId = idProofId;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * The has prefix is not a JavaBeans accessor name, so tools that look only for isX or getX
     * will not see this flag as a property.
     */
    public boolean hasOutboundSsr() {
        return outboundSsr;
    }

    public void setOutboundSsr(boolean outboundSsr) {
        this.outboundSsr = outboundSsr;
    }

    public boolean hasReturnSsr() {
        return returnSsr;
    }

    public void setReturnSsr(boolean returnSsr) {
        this.returnSsr = returnSsr;
    }
}
