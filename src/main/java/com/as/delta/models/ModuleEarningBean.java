/*
 * Serializable holder for one module's earning figures: id, title, incentives, bonus, total
 * earning, target and engagement count, all as strings. The class does not compute
 * totalModuleEarning from the incentive and bonus values; each getter returns exactly what was
 * set, so keeping the figures consistent falls to the caller.
 */
package com.as.delta.models;

import java.io.Serializable;

public class ModuleEarningBean implements Serializable {

    String moduleId;
    String moduleTitle;
    String totalModuleIncentives;
    String totalModuleBonus;
    String totalModuleEarning;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getTotalModuleIncentives() {
        return totalModuleIncentives;
    }

    public void setTotalModuleIncentives(String totalModuleIncentives) {
        this.totalModuleIncentives = totalModuleIncentives;
    }

    public String getTotalModuleBonus() {
        return totalModuleBonus;
    }

    public void setTotalModuleBonus(String totalModuleBonus) {
        this.totalModuleBonus = totalModuleBonus;
    }

    public String getModuleTarget() {
        return moduleTarget;
    }

    public void setModuleTarget(String moduleTarget) {
        this.moduleTarget = moduleTarget;
    }

    public String getEngagementCount() {
        return engagementCount;
    }

    public void setEngagementCount(String engagementCount) {
        this.engagementCount = engagementCount;
    }

    public String getTotalModuleEarning() {
        return totalModuleEarning;
    }

    public void setTotalModuleEarning(String totalModuleEarning) {
        this.totalModuleEarning = totalModuleEarning;
    }

    /**
     * Declared after the accessors; these two fields are package-private and null until set, like
     * the rest.
     */
    String moduleTarget;
    String engagementCount;
}
