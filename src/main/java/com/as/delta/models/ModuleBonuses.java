/*
 * Serializable holder for a minimum and maximum engagement count and a bonus amount per
 * engagement, all strings with plain accessors. Nothing here checks that the minimum is at most
 * the maximum or that the values are numeric.
 */
package com.as.delta.models;

import java.io.Serializable;

public class ModuleBonuses implements Serializable {

    String minEngagementCount;
    String maxEngagementCount;

    public String getMinEngagementCount() {
        return minEngagementCount;
    }

    public void setMinEngagementCount(String minEngagementCount) {
        this.minEngagementCount = minEngagementCount;
    }

    public String getMaxEngagementCount() {
        return maxEngagementCount;
    }

    public void setMaxEngagementCount(String maxEngagementCount) {
        this.maxEngagementCount = maxEngagementCount;
    }

    public String getBonusAmountPerEngagement() {
        return bonusAmountPerEngagement;
    }

    public void setBonusAmountPerEngagement(String bonusAmountPerEngagement) {
        this.bonusAmountPerEngagement = bonusAmountPerEngagement;
    }

    /**
     * Declared after the accessors but, like the other fields, package-private and null until set.
     */
    String bonusAmountPerEngagement;

}
