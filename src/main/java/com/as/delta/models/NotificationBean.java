/*
 * Carries one notification or help-desk ticket entry as a serializable bean. It holds notification
 * id, title, message, status and status time, a reminder text, media path, type and seen flag,
 * ticket fields, user fields and grouping fields. It can be built empty and filled through
 * setters, or created with the six core notification values in one constructor call. Every
 * accessor is a direct field read or write with no validation.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the runtime computes one from the fields, so changing the
 * field set breaks reading instances serialized before the change.
 */
public class NotificationBean implements Serializable {

    String userId;
    /**
     * This int flag starts at 0 on every new instance, and the class gives no meaning to other
     * values.
     */
    int notificationIsMediaSeen;
    /**
     * These ten String fields all start null and are set only through their setters, since neither
     * constructor touches them.
     */
    String userName, notificationMediaPath, notificationMediaType, notificationMessageId, ticketCreatedDateTime, helpDeskMangId, ticketDateTime, ticketTitle,ticketStatus, baseUrl;
    /**
     * ticketId is declared apart from the other ticket fields but behaves the same way: it is null
     * until setTicketId is called.
     */
    String ticketId;

    public String getHelpDeskMangId() {
        return helpDeskMangId;
    }

    public void setHelpDeskMangId(String helpDeskMangId) {
        this.helpDeskMangId = helpDeskMangId;
    }

    public String getTicketDateTime() {
        return ticketDateTime;
    }

    public void setTicketDateTime(String ticketDateTime) {
        this.ticketDateTime = ticketDateTime;
    }

    public String getTicketCreatedDateTime() {
        return ticketCreatedDateTime;
    }

    public void setTicketCreatedDateTime(String ticketCreatedDateTime) {
        this.ticketCreatedDateTime = ticketCreatedDateTime;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public String getNotificationMessageId() {
        return notificationMessageId;
    }

    public void setNotificationMessageId(String notificationMessageId) {
        this.notificationMessageId = notificationMessageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupedBy() {
        return groupedBy;
    }

    public void setGroupedBy(String groupedBy) {
        this.groupedBy = groupedBy;
    }

    public String getGroupedByText() {
        return groupedByText;
    }

    public void setGroupedByText(String groupedByText) {
        this.groupedByText = groupedByText;
    }

    /**
     * These fields are declared after the methods that use them, which Java permits for instance
     * fields. Both start null.
     */
    String groupedBy, groupedByText;

    String notificationDetailsId;

    /**
     * Sets only the six notification fields. The user, ticket, media, grouping and base-URL fields
     * stay null and the seen flag stays 0, so callers that need them must use the setters
     * afterwards.
     */
    public NotificationBean(String notificationDetailsId, String notificationTitle, String notificationMessage, String notificationStatus, String notificationStatusDateTime, String reminderString) {
        this.notificationDetailsId = notificationDetailsId;
        this.notificationTitle = notificationTitle;
        this.notificationMessage = notificationMessage;
        this.notificationStatus = notificationStatus;
        this.notificationStatusDateTime = notificationStatusDateTime;
        // The field name is capitalised and the parameter's is not, so this bare name refers to
        // the field rather than the parameter.
        ReminderString = reminderString;
    }

    String notificationTitle;
    String notificationMessage;
    String notificationStatus;
    String notificationStatusDateTime;
    String ReminderString;

    /**
     * Leaves every field at its default, for code that fills the bean through setters one field at
     * a time.
     */
    public NotificationBean() {

    }

    public String getNotificationDetailsId() {
        return notificationDetailsId;
    }

    public void setNotificationDetailsId(String notificationDetailsId) {
        this.notificationDetailsId = notificationDetailsId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getNotificationStatusDateTime() {
        return notificationStatusDateTime;
    }

    public String getNotificationMediaPath() {
        return notificationMediaPath;
    }

    public void setNotificationMediaPath(String notificationMediaPath) {
        this.notificationMediaPath = notificationMediaPath;
    }

    public String getNotificationMediaType() {
        return notificationMediaType;
    }

    public void setNotificationMediaType(String notificationMediaType) {
        this.notificationMediaType = notificationMediaType;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setNotificationStatusDateTime(String notificationStatusDateTime) {
        this.notificationStatusDateTime = notificationStatusDateTime;
    }

    public String getReminderString() {
        return ReminderString;
    }

    public void setReminderString(String reminderString) {
        ReminderString = reminderString;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getNotificationIsMediaSeen() {
        return notificationIsMediaSeen;
    }

    public void setNotificationIsMediaSeen(int notificationIsMediaSeen) {
        this.notificationIsMediaSeen = notificationIsMediaSeen;
    }
}
