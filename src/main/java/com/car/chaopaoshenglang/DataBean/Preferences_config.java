package com.car.chaopaoshenglang.DataBean;

/**
 * One engine tuning value: id is its position in the list, configValue is kept as text.
 */
public class Preferences_config {

    private int id;
    private String title;
    private String fullName;
    private String configValue;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
