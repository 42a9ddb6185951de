/*
 * Holds one training notification with its ids, user, title, message and status with its time,
 * plus cancellation and media flags, media path and type, meeting link, id, password, date, time,
 * duration and end date, and an email flag. Every field is a String, and each getter and setter
 * stores or returns it unchanged, with no parsing or checks.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * Properties of one training notification, named as the server's JSON keys so that Gson fills them.
 */
public class SchedulerModel implements Serializable {

    /**
     * Renaming a field, even by changing its capitals, stops Gson filling it, and that field is
     * then left null.
     */
    String NotificationDetailsId;
    String NotificationMessageId;
    String UserId;
    String UserName;
    String NotificationTitle;
    String NotificationMessage;
    String NotificationStatus;
    /**
     * IsTrainingCancelled, IsMediaSeen and SendEmail are flags kept as text. Callers test them by
     * comparing strings and must allow for null when the JSON lacks the key.
     */
    String IsTrainingCancelled;
    /**
     * NotificationStatusDateTime, MeetingDate, MeetingTime and MeetingEndDate are kept as
     * received, so any comparison or scheduling needs them parsed first.
     */
    String NotificationStatusDateTime;
    String IsMediaSeen;
    String MediaPath;
    String MediaType;
    String MeetingLink;
    String MeetingId;
    String MeetingPassword;
    /**
     * Date and time are held in two separate fields and nothing here joins them, so code that
     * needs one instant must build it from both.
     */
    String MeetingDate;
    String MeetingTime;
    /**
     * MeetingDuration is text, not a number, so any arithmetic on it needs a parse that handles
     * null or non-numeric values.
     */
    String MeetingDuration;
    String MeetingEndDate;
    String SendEmail;

    public String getNotificationDetailsId() {
        return NotificationDetailsId;
    }

    public void setNotificationDetailsId(String notificationDetailsId) {
        this.NotificationDetailsId = notificationDetailsId;
    }

    public String getNotificationMessageId() {
        return NotificationMessageId;
    }

    public void setNotificationMessageId(String notificationMessageId) {
        this.NotificationMessageId = notificationMessageId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getNotificationTitle() {
        return NotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.NotificationTitle = notificationTitle;
    }

    public String getNotificationMessage() {
        return NotificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.NotificationMessage = notificationMessage;
    }

    public String getNotificationStatus() {
        return NotificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.NotificationStatus = notificationStatus;
    }

    public String getIsTrainingCancelled() {
        return IsTrainingCancelled;
    }

    public void setIsTrainingCancelled(String isTrainingCancelled) {
        this.IsTrainingCancelled = isTrainingCancelled;
    }

    public String getNotificationStatusDateTime() {
        return NotificationStatusDateTime;
    }

    public void setNotificationStatusDateTime(String notificationStatusDateTime) {
        this.NotificationStatusDateTime = notificationStatusDateTime;
    }

    public String getIsMediaSeen() {
        return IsMediaSeen;
    }

    public void setIsMediaSeen(String isMediaSeen) {
        this.IsMediaSeen = isMediaSeen;
    }

    public String getMediaPath() {
        return MediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.MediaPath = mediaPath;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        this.MediaType = mediaType;
    }

    public String getMeetingLink() {
        return MeetingLink;
    }

    public void setMeetingLink(String meetingLink) {
        this.MeetingLink = meetingLink;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String meetingId) {
        this.MeetingId = meetingId;
    }

    public String getMeetingPassword() {
        return MeetingPassword;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.MeetingPassword = meetingPassword;
    }

    public String getMeetingDate() {
        return MeetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        this.MeetingDate = meetingDate;
    }

    public String getMeetingTime() {
        return MeetingTime;
    }

    public void setMeetingTime(String meetingTime) {
        this.MeetingTime = meetingTime;
    }

    public String getMeetingDuration() {
        return MeetingDuration;
    }

    public void setMeetingDuration(String meetingDuration) {
        this.MeetingDuration = meetingDuration;
    }

    public String getMeetingEndDate() {
        return MeetingEndDate;
    }

    public void setMeetingEndDate(String meetingEndDate) {
        this.MeetingEndDate = meetingEndDate;
    }

    public String getSendEmail() {
        return SendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.SendEmail = sendEmail;
    }
}
