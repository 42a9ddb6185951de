/*
 * Holds one module's data as a mutable, serializable bean. It carries identifiers, titles and
 * descriptions, test and selfie switches, engagement and earnings figures, module counts, timing
 * fields, and three nested lists of sections, parent sections and bonuses. Every accessor reads or
 * writes one field directly, with no checks or conversions, so whatever a caller stores is exactly
 * what the next getter returns. Numbers and dates are kept as text and switches as int or boolean,
 * which leaves parsing and meaning to callers. The two section lists start empty, while the bonus
 * list starts null.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class layout. Adding,
 * removing or retyping any field changes it, and copies serialized before the change then fail to
 * deserialize with InvalidClassException. Serializing an instance also serializes the three lists,
 * which succeeds only if their element types are serializable.
 */
public class ModulesBean implements Serializable {

    /**
     * Starts as an empty list, so a new bean can be iterated or appended to without a null check.
     * It stays non-null only until a caller passes null to its setter.
     */
    ArrayList<ModuleSectionBean> arrayListModuleSectionBean = new ArrayList<>();
    /**
     * Has the same empty-list default as the section list. The two lists are independent, and
     * nothing here links a parent entry to its section entries.
     */
    ArrayList<ModuleSectionBeanParent> arrayListModuleSectionBeanParent = new ArrayList<>();
    /**
     * Unlike the two section lists, this one has no initializer and is null until
     * setArrayListModuleBonus is called, so callers must check for null before iterating it.
     */
    ArrayList<ModuleBonuses> arrayListModuleBonus;
    /**
     * All fields have package access, so other classes in com.as.delta.models can read and write
     * them directly, bypassing the accessors below.
     */
    String moduleType;
    String moduleId;
    String moduleTitle;
    String moduleLogo;
    String moduleDescription;
    String shortDescription;
    String moduleIncentives;
    /**
     * Attempt counts are text, so compare them only after parsing: as strings, "10" sorts before
     * "9".
     */
    String numberOfAttempts;
    String availableAttempts;
    String minEngagementPerModule;
    String moduleStatus;
    String coursePreTestId;
    String coursePreTestStatus;
    String isPreTestCompleted;
    /**
     * Download state is a String rather than a boolean, so its meaning depends on the exact text
     * callers store. The class does not relate it to moduleLogo or localPathModuleLogo.
     */
    String isModuleLogoDownloaded;
    String localPathModuleLogo;
    String baseURL;
    String baseURLNew;
    /**
     * This switch is an int that is 0 on a new bean. The class attaches no meaning to particular
     * values and never checks its range.
     */
    int isCoursePreTestEnabled;
    String rweCourseId;
    String communityCourseId;
    String communityCoursePreTestId;
    String communityCoursePostTestId;
    String engagementIntroduction;
    String engagementTermCondition;
    /**
     * Bonus data is kept twice: as raw text here and as a list in arrayListModuleBonus. Setting
     * one does not update the other, so both must be set for them to agree.
     */
    String moduleBonusArray;
    int isPreTestEnabled;
    int isPostTestEnabled;
    /**
     * Its accessors keep the lower-case i prefix (getiIsPostTestSelfiEnabled,
     * setiIsPostTestSelfiEnabled), so renaming the field does not rename them, and every caller
     * uses that spelling.
     */
    int iIsPostTestSelfiEnabled;
    int isCourseTestEnabled;
    int isPreTestSelfiEnabled;
    /**
     * Dates and times are plain strings with no format enforced here. Ordering or comparing them
     * needs parsing in whatever format the producer used.
     */
    String dateModified;
    /**
     * Money and engagement figures are text, so arithmetic needs parsing first. For example, an
     * empty value makes Integer.parseInt throw NumberFormatException.
     */
    String earning;
    String noOfEngagement;
    String payputPerEngagement;
    String minEngagementPerMonth;
    String courseTestId;
    String rweCourseModifiedDate;
    String communityCourseModifiedDate;
    String communityPreTestModifiedDate;
    String communityPostTestModifiedDate;
    /**
     * Module counts are strings, so adding them without parsing concatenates: "3" + "4" gives
     * "34", not 7.
     */
    String ashaNewModuleCounts;
    String ashaLearningModuleCounts;
    String ashaEvaluatedModuleCounts;
    String ashaPassedModuleCounts;
    String communityMembersCount;
    String ashaFailedModuleCounts;
    String startDate;
    String startTime;
    /**
     * The accessors are isModuleClosed() and setModuleClosed(), the JavaBean form for a boolean.
     * Bean tools therefore see a property called moduleClosed, while the field keeps the is
     * prefix. A new bean starts with false.
     */
    boolean isModuleClosed;
    /**
     * The explicit 0 matches the int default, so a fresh bean reports 0 until
     * setResumeCourseSlideCount is called.
     */
    int resumeCourseSlideCount = 0;

    public String getCommunityCourseId() {
        return communityCourseId;
    }

    public void setCommunityCourseId(String communityCourseId) {
        this.communityCourseId = communityCourseId;
    }

    public String getCommunityCoursePreTestId() {
        return communityCoursePreTestId;
    }

    public void setCommunityCoursePreTestId(String communityCoursePreTestId) {
        this.communityCoursePreTestId = communityCoursePreTestId;
    }

    public String getCommunityCoursePostTestId() {
        return communityCoursePostTestId;
    }

    public void setCommunityCoursePostTestId(String communityCoursePostTestId) {
        this.communityCoursePostTestId = communityCoursePostTestId;
    }

    public String getEngagementIntroduction() {
        return engagementIntroduction;
    }

    public void setEngagementIntroduction(String engagementIntroduction) {
        this.engagementIntroduction = engagementIntroduction;
    }

    public String getEngagementTermCondition() {
        return engagementTermCondition;
    }

    public void setEngagementTermCondition(String engagementTermCondition) {
        this.engagementTermCondition = engagementTermCondition;
    }


    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleBonusArray() {
        return moduleBonusArray;
    }

    public void setModuleBonusArray(String moduleBonusArray) {
        this.moduleBonusArray = moduleBonusArray;
    }

    public int getIsPreTestEnabled() {
        return isPreTestEnabled;
    }

    public void setIsPreTestEnabled(int isPreTestEnabled) {
        this.isPreTestEnabled = isPreTestEnabled;
    }

    public int getIsPostTestEnabled() {
        return isPostTestEnabled;
    }

    public void setIsPostTestEnabled(int isPostTestEnabled) {
        this.isPostTestEnabled = isPostTestEnabled;
    }

    public int getiIsPostTestSelfiEnabled() {
        return iIsPostTestSelfiEnabled;
    }

    public void setiIsPostTestSelfiEnabled(int iIsPostTestSelfiEnabled) {
        this.iIsPostTestSelfiEnabled = iIsPostTestSelfiEnabled;
    }

    public int getIsPreTestSelfiEnabled() {
        return isPreTestSelfiEnabled;
    }

    public void setIsPreTestSelfiEnabled(int isPreTestSelfiEnabled) {
        this.isPreTestSelfiEnabled = isPreTestSelfiEnabled;
    }

    public int getIsCourseTestEnabled() {
        return isCourseTestEnabled;
    }

    public void setIsCourseTestEnabled(int isCourseTestEnabled) {
        this.isCourseTestEnabled = isCourseTestEnabled;
    }

    public String getRweCourseModifiedDate() {
        return rweCourseModifiedDate;
    }

    public void setRweCourseModifiedDate(String rweCourseModifiedDate) {
        this.rweCourseModifiedDate = rweCourseModifiedDate;
    }

    public String getCommunityCourseModifiedDate() {
        return communityCourseModifiedDate;
    }

    public void setCommunityCourseModifiedDate(String communityCourseModifiedDate) {
        this.communityCourseModifiedDate = communityCourseModifiedDate;
    }

    public String getCommunityPreTestModifiedDate() {
        return communityPreTestModifiedDate;
    }

    public void setCommunityPreTestModifiedDate(String communityPreTestModifiedDate) {
        this.communityPreTestModifiedDate = communityPreTestModifiedDate;
    }

    public String getCommunityPostTestModifiedDate() {
        return communityPostTestModifiedDate;
    }

    public void setCommunityPostTestModifiedDate(String communityPostTestModifiedDate) {
        this.communityPostTestModifiedDate = communityPostTestModifiedDate;
    }

    public String getAshaNewModuleCounts() {
        return ashaNewModuleCounts;
    }

    public void setAshaNewModuleCounts(String ashaNewModuleCounts) {
        this.ashaNewModuleCounts = ashaNewModuleCounts;
    }

    public String getCommunityMembersCount() {
        return communityMembersCount;
    }

    public void setCommunityMembersCount(String communityMembersCount) {
        this.communityMembersCount = communityMembersCount;
    }

    public String getAshaLearningModuleCounts() {
        return ashaLearningModuleCounts;
    }

    public void setAshaLearningModuleCounts(String ashaLearningModuleCounts) {
        this.ashaLearningModuleCounts = ashaLearningModuleCounts;
    }

    public String getAshaEvaluatedModuleCounts() {
        return ashaEvaluatedModuleCounts;
    }

    public void setAshaEvaluatedModuleCounts(String ashaEvaluatedModuleCounts) {
        this.ashaEvaluatedModuleCounts = ashaEvaluatedModuleCounts;
    }

    public String getAshaPassedModuleCounts() {
        return ashaPassedModuleCounts;
    }

    public void setAshaPassedModuleCounts(String ashaPassedModuleCounts) {
        this.ashaPassedModuleCounts = ashaPassedModuleCounts;
    }

    public String getAshaFailedModuleCounts() {
        return ashaFailedModuleCounts;
    }

    public void setAshaFailedModuleCounts(String ashaFailedModuleCounts) {
        this.ashaFailedModuleCounts = ashaFailedModuleCounts;
    }

    public String getNoOfEngagement() {
        return noOfEngagement;
    }

    public void setNoOfEngagement(String noOfEngagement) {
        this.noOfEngagement = noOfEngagement;
    }

    public String getEarning() {
        return earning;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isModuleClosed() {
        return isModuleClosed;
    }

    /**
     * The parameter drops the is prefix, so the bare assignment reaches the field without needing
     * this.
     */
    public void setModuleClosed(boolean moduleClosed) {
        isModuleClosed = moduleClosed;
    }

    public String getCourseTestId() {
        return courseTestId;
    }

    public void setCourseTestId(String courseTestId) {
        this.courseTestId = courseTestId;
    }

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

    public String getModuleLogo() {
        return moduleLogo;
    }

    public void setModuleLogo(String moduleLogo) {
        this.moduleLogo = moduleLogo;
    }

    public String getModuleDescription() {
        return moduleDescription;
    }

    public void setModuleDescription(String moduleDescription) {
        this.moduleDescription = moduleDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getModuleIncentives() {
        return moduleIncentives;
    }

    public void setModuleIncentives(String moduleIncentives) {
        this.moduleIncentives = moduleIncentives;
    }

    public String getNumberOfAttempts() {
        return numberOfAttempts;
    }

    public void setNumberOfAttempts(String numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
    }

    public String getAvailableAttempts() {
        return availableAttempts;
    }

    public void setAvailableAttempts(String availableAttempts) {
        this.availableAttempts = availableAttempts;
    }

    public String getModuleStatus() {
        return moduleStatus;
    }

    public void setModuleStatus(String moduleStatus) {
        this.moduleStatus = moduleStatus;
    }

    public String getCoursePreTestId() {
        return coursePreTestId;
    }

    public void setCoursePreTestId(String coursePreTestId) {
        this.coursePreTestId = coursePreTestId;
    }

    public String getCoursePreTestStatus() {
        return coursePreTestStatus;
    }

    public void setCoursePreTestStatus(String coursePreTestStatus) {
        this.coursePreTestStatus = coursePreTestStatus;
    }

    public String getIsPreTestCompleted() {
        return isPreTestCompleted;
    }

    public void setIsPreTestCompleted(String isPreTestCompleted) {
        this.isPreTestCompleted = isPreTestCompleted;
    }

    public String getIsModuleLogoDownloaded() {
        return isModuleLogoDownloaded;
    }

    public void setIsModuleLogoDownloaded(String isModuleLogoDownloaded) {
        this.isModuleLogoDownloaded = isModuleLogoDownloaded;
    }

    public String getLocalPathModuleLogo() {
        return localPathModuleLogo;
    }

    public void setLocalPathModuleLogo(String localPathModuleLogo) {
        this.localPathModuleLogo = localPathModuleLogo;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURLNew() {
        return baseURLNew;
    }

    public void setBaseURLNew(String baseURLNew) {
        this.baseURLNew = baseURLNew;
    }

    public String getRweCourseId() {
        return rweCourseId;
    }

    public void setRweCourseId(String rweCourseId) {
        this.rweCourseId = rweCourseId;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getPayputPerEngagement() {
        return payputPerEngagement;
    }

    public void setPayputPerEngagement(String payputPerEngagement) {
        this.payputPerEngagement = payputPerEngagement;
    }

    public String getMinEngagementPerMonth() {
        return minEngagementPerMonth;
    }

    public void setMinEngagementPerMonth(String minEngagementPerMonth) {
        this.minEngagementPerMonth = minEngagementPerMonth;
    }

    public String getMinEngagementPerModule() {
        return minEngagementPerModule;
    }

    public void setMinEngagementPerModule(String minEngagementPerModule) {
        this.minEngagementPerModule = minEngagementPerModule;
    }

    /**
     * Returns null when no bonus list was ever set. Otherwise the returned list is the stored one,
     * not a copy.
     */
    public ArrayList<ModuleBonuses> getArrayListModuleBonus() {
        return arrayListModuleBonus;
    }

    public void setArrayListModuleBonus(ArrayList<ModuleBonuses> arrayListModuleBonus) {
        this.arrayListModuleBonus = arrayListModuleBonus;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing elements through the result
     * changes this bean's state and is seen by every holder of the same reference.
     */
    public ArrayList<ModuleSectionBean> getArrayListModuleSectionBean() {
        return arrayListModuleSectionBean;
    }

    /**
     * Stores the given reference as it is, so the caller's list becomes shared with the bean.
     * Passing null replaces the empty default, and later getters then return null.
     */
    public void setArrayListModuleSectionBean(ArrayList<ModuleSectionBean> arrayListModuleSectionBean) {
        this.arrayListModuleSectionBean = arrayListModuleSectionBean;
    }

    public ArrayList<ModuleSectionBeanParent> getArrayListModuleSectionBeanParent() {
        return arrayListModuleSectionBeanParent;
    }

    public void setArrayListModuleSectionBeanParent(ArrayList<ModuleSectionBeanParent> arrayListModuleSectionBeanParent) {
        this.arrayListModuleSectionBeanParent = arrayListModuleSectionBeanParent;
    }

    public int getResumeCourseSlideCount() {
        return resumeCourseSlideCount;
    }

    public void setResumeCourseSlideCount(int resumeCourseSlideCount) {
        this.resumeCourseSlideCount = resumeCourseSlideCount;
    }

    public int getIsCoursePreTestEnabled() {
        return isCoursePreTestEnabled;
    }

    public void setIsCoursePreTestEnabled(int isCoursePreTestEnabled) {
        this.isCoursePreTestEnabled = isCoursePreTestEnabled;
    }

}
