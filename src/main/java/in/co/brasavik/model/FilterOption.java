package in.co.brasavik.model;

/**
 * A payment mode (parsePaymentMode).
 */
public class FilterOption {
    private String key;
    private String label;
    private String icon;
    private String group;

    public FilterOption() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
