/*
 * Holds one person's first and last name, a date and a mobile number, with per-step values for a
 * pre test, pre and post selfie, a course test and a post test. Each step has an enabled flag and
 * a status, and the pre and post tests also have start and end date-times. A changeStatusByAdmin
 * value completes the set. Every value is a String passed through unchanged, with no parsing of
 * dates or flags.
 */
package com.as.delta.models;

/**
 * No constructor is declared, so all nineteen fields start null until set.
 */
public class EngagementDetail {
    /**
     * Package-private fields, so classes in this package can bypass the accessors.
     */
    String firstName;
    String lastName;
    /**
     * Kept as free text; no date format is parsed or enforced here.
     */
    String date;
    String mobile;
    /**
     * The five enabled flags are strings, so a caller testing them compares text, and an unset
     * flag reads as null rather than false.
     */
    String isPostTestEnabled;
    String isPostTestSelfiEnabled;
    String isCourseTestEnabled;
    String isPreTestSelfiEnabled;
    String isPreTestEnabled;
    /**
     * Start and end times are stored separately as strings; nothing here checks that a start
     * precedes its end or that either one parses.
     */
    String preTestStartDateTime;
    String preTestEndDateTime;
    String postTestStartDateTime;
    String postTestEndDateTime;
    /**
     * One status string per step, pre selfie through post test, each set independently of the
     * matching enabled flag.
     */
    String preSelfieStatus;
    String preTestStatus;
    String courseStatus;
    String postSelfieStatus;
    String postTestStatus;
    /**
     * Stored like the other statuses, as an uninterpreted string.
     */
    String changeStatusByAdmin;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPreTestStartDateTime() {
        return preTestStartDateTime;
    }

    public void setPreTestStartDateTime(String preTestStartDateTime) {
        this.preTestStartDateTime = preTestStartDateTime;
    }

    public String getPreTestEndDateTime() {
        return preTestEndDateTime;
    }

    public void setPreTestEndDateTime(String preTestEndDateTime) {
        this.preTestEndDateTime = preTestEndDateTime;
    }

    public String getPostTestStartDateTime() {
        return postTestStartDateTime;
    }

    public void setPostTestStartDateTime(String postTestStartDateTime) {
        this.postTestStartDateTime = postTestStartDateTime;
    }

    public String getPostTestEndDateTime() {
        return postTestEndDateTime;
    }

    public void setPostTestEndDateTime(String postTestEndDateTime) {
        this.postTestEndDateTime = postTestEndDateTime;
    }

    /**
     * The flag accessors appear in a different order from the field declarations; each getter
     * still reads the field of its own name.
     */
    public String getIsPostTestEnabled() {
        return isPostTestEnabled;
    }

    public void setIsPostTestEnabled(String isPostTestEnabled) {
        this.isPostTestEnabled = isPostTestEnabled;
    }

    public String getIsPreTestSelfiEnabled() {
        return isPreTestSelfiEnabled;
    }

    public void setIsPreTestSelfiEnabled(String isPreTestSelfiEnabled) {
        this.isPreTestSelfiEnabled = isPreTestSelfiEnabled;
    }

    public String getIsCourseTestEnabled() {
        return isCourseTestEnabled;
    }

    public void setIsCourseTestEnabled(String isCourseTestEnabled) {
        this.isCourseTestEnabled = isCourseTestEnabled;
    }

    public String getIsPostTestSelfiEnabled() {
        return isPostTestSelfiEnabled;
    }

    public void setIsPostTestSelfiEnabled(String isPostTestSelfiEnabled) {
        this.isPostTestSelfiEnabled = isPostTestSelfiEnabled;
    }

    public String getIsPreTestEnabled() {
        return isPreTestEnabled;
    }

    public void setIsPreTestEnabled(String isPreTestEnabled) {
        this.isPreTestEnabled = isPreTestEnabled;
    }

    public String getPreSelfieStatus() {
        return preSelfieStatus;
    }

    public void setPreSelfieStatus(String preSelfieStatus) {
        this.preSelfieStatus = preSelfieStatus;
    }

    public String getPreTestStatus() {
        return preTestStatus;
    }

    public void setPreTestStatus(String preTestStatus) {
        this.preTestStatus = preTestStatus;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getPostSelfieStatus() {
        return postSelfieStatus;
    }

    public void setPostSelfieStatus(String postSelfieStatus) {
        this.postSelfieStatus = postSelfieStatus;
    }

    public String getPostTestStatus() {
        return postTestStatus;
    }

    public void setPostTestStatus(String postTestStatus) {
        this.postTestStatus = postTestStatus;
    }

    public String getChangeStatusByAdmin() {
        return changeStatusByAdmin;
    }

    public void setChangeStatusByAdmin(String changeStatusByAdmin) {
        this.changeStatusByAdmin = changeStatusByAdmin;
    }
}
