/*
 * Serializable holder for three string settings with plain accessors and no checks; every value
 * stays null until set.
 */
package com.as.delta.models;

import java.io.Serializable;

public class LastcasemanagementModel implements Serializable {
    String IsGeographyLevelEnabled, GeoLevel;

    public String getIsGeographyLevelEnabled() {
        return IsGeographyLevelEnabled;
    }

    public String getGeoLevel() {
        return GeoLevel;
    }

    public void setGeoLevel(String geoLevel) {
        GeoLevel = geoLevel;
    }

    public void setIsGeographyLevelEnabled(String isGeographyLevelEnabled) {
        IsGeographyLevelEnabled = isGeographyLevelEnabled;
    }

    /**
     * Because the field name itself starts with "set", its accessors are getSetIsGL4Editable and
     * setSetIsGL4Editable.
     */
    String setIsGL4Editable;

    public String getSetIsGL4Editable() {
        return setIsGL4Editable;
    }

    public void setSetIsGL4Editable(String setIsGL4Editable) {
        this.setIsGL4Editable = setIsGL4Editable;
    }
}
