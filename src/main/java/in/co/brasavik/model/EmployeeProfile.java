/*
 * Holds an employee profile as one mutable bag of values: identity, office, agent, location and
 * contact details as text, plus three boolean flags. Every field is set through its own setter and
 * read through its getter with no check, conversion or copying. Partial filling is therefore
 * normal, and an unset text field reads as null. Any holder of the same instance sees every setter
 * call at once, and the last call for a field wins.
 */
package in.co.brasavik.model;

/**
 * The signed-in employee's profile, as stored by EmployeeStore and filled by the login and contact
 * parsers; the reservation contact tab writes into it too.
 */
public class EmployeeProfile {
    /**
     * Identifiers such as empId, agentId, officeId, officeTypeId, cityId, sectorId and
     * designationId are strings, so "07" and "7" are different values and comparisons must use
     * equals rather than ==.
     */
    private String empId;
    private String name;
    private String agentType;
    private String userName;
    private String officeName;
    private String officeType;
    private String agentId;
    private String officeTypeId;
    private String officeId;
    /**
     * The three flags are primitive booleans, so a fresh instance reports all of them false;
     * nothing here tells "never set" apart from "set to false".
     */
    private boolean active;
    private boolean employeeActive;
    private boolean creditFacility;
    /**
     * Kept as the text received; it is not parsed into a date type, so ordering or age checks need
     * parsing first.
     */
    private String creationDate;
    /**
     * employeeImage and employeeImageBitmapLocal are separate strings; setting one leaves the
     * other as it was.
     */
    private String employeeImage;
    private String city;
    private String cityId;
    private String sectorId;
    private String employeeImageBitmapLocal;
    /**
     * Contact fields are free text; no format check on mobile, email or the emergency number
     * happens here, so any validation belongs to the caller.
     */
    private String mobile;
    private String email;
    private String address;
    private String designationId;
    private String uidNo;
    private String emergencyMobile;

    public EmployeeProfile() {
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeType() {
        return officeType;
    }

    public void setOfficeType(String officeType) {
        this.officeType = officeType;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getOfficeTypeId() {
        return officeTypeId;
    }

    public void setOfficeTypeId(String officeTypeId) {
        this.officeTypeId = officeTypeId;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEmployeeActive() {
        return employeeActive;
    }

    public void setEmployeeActive(boolean employeeActive) {
        this.employeeActive = employeeActive;
    }

    /**
     * Uses has rather than is, unlike the two active flags, so JavaBeans-style mappers that look
     * for isX or getX will not see creditFacility as a property.
     */
    public boolean hasCreditFacility() {
        return creditFacility;
    }

    public void setCreditFacility(boolean creditFacility) {
        this.creditFacility = creditFacility;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getEmployeeImage() {
        return employeeImage;
    }

    public void setEmployeeImage(String employeeImage) {
        this.employeeImage = employeeImage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getSectorId() {
        return sectorId;
    }

    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }

    public String getEmployeeImageBitmapLocal() {
        return employeeImageBitmapLocal;
    }

    public void setEmployeeImageBitmapLocal(String employeeImageBitmapLocal) {
        this.employeeImageBitmapLocal = employeeImageBitmapLocal;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getUidNo() {
        return uidNo;
    }

    public void setUidNo(String uidNo) {
        this.uidNo = uidNo;
    }

    public String getEmergencyMobile() {
        return emergencyMobile;
    }

    public void setEmergencyMobile(String emergencyMobile) {
        this.emergencyMobile = emergencyMobile;
    }
}
