/*
 * Plain holder for one special service request offer: ids tying it to a service, a route and an
 * SSR, its name, a per-passenger rate, the ddlText and ddlValue pair, and a from and to date
 * range. All are set after the no-argument constructor.
 */
package in.co.brasavik.model;

/**
 * A special service request offer (parseSpecialServiceRequest).
 */
public class SsrOffer {
    /**
     * The reservation screen sends this as SSR_Route_Id_List for each passenger who chose the SSR
     * on a leg.
     */
    private String ssrRouteId;
    private String serviceId;
    private String routeId;
    private String ssrId;
    private String ssrName;
    /**
     * Added once for each adult or child who chose the SSR on a leg, and the sum is cast to int
     * before sending. For example 3 × 99.9 comes to 299.70000000000005 in double arithmetic and is
     * sent as 299.
     */
    private double rate;
    private String ddlText;
    private String ddlValue;
    private String fromDate;
    private String toDate;

    public SsrOffer() {
    }

    public String getSsrRouteId() {
        return ssrRouteId;
    }

    public void setSsrRouteId(String ssrRouteId) {
        this.ssrRouteId = ssrRouteId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getSsrId() {
        return ssrId;
    }

    public void setSsrId(String ssrId) {
        this.ssrId = ssrId;
    }

    public String getSsrName() {
        return ssrName;
    }

    public void setSsrName(String ssrName) {
        this.ssrName = ssrName;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getDdlText() {
        return ddlText;
    }

    public void setDdlText(String ddlText) {
        this.ddlText = ddlText;
    }

    public String getDdlValue() {
        return ddlValue;
    }

    public void setDdlValue(String ddlValue) {
        this.ddlValue = ddlValue;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
