/*
 * Carries two text values as a mutable pair; both start as null and neither setter checks or trims
 * what it stores.
 */
package in.co.brasavik.model;

/**
 * The reply to CancellationSeats_Details_Insert (parseCancellationRefund).
 */
public class CancellationRefund {
    private String cancellationRefundId;
    private String et;

    public CancellationRefund() {
    }

    public String getCancellationRefundId() {
        return cancellationRefundId;
    }

    public void setCancellationRefundId(String cancellationRefundId) {
        this.cancellationRefundId = cancellationRefundId;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }
}
