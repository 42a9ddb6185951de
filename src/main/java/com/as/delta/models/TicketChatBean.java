/*
 * Holds one chat message with its author, ids, dates, display name, user type and flag, as text
 * fields with accessors.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * One message of a helpdesk ticket.
 */
public class TicketChatBean implements Serializable {

    /**
     * CreatedDate and Date are separate fields, each stored as given, and nothing here derives one
     * from the other.
     */
    String ChatMessage;
    String CreatedBy;
    String CreatedDate;
    String HelpDeskChatId;
    String HelpDeskMgmtId;
    String ModifiedDate;
    String ModifyBy;
    String Name;
    /**
     * Where a name could mean either a variable or a type, as in a static call like Date.from,
     * Java takes this String field, so such a call in this class needs the full package name.
     */
    String Date;
    String UserType;
    String IsFlag;

    public String getChatMessage() {
        return ChatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.ChatMessage = chatMessage;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setHelpDeskChatId(String helpDeskChatId) {
        this.HelpDeskChatId = helpDeskChatId;
    }

    public void setHelpDeskMgmtId(String helpDeskMgmtId) {
        this.HelpDeskMgmtId = helpDeskMgmtId;
    }

    public void setModifiedDate(String modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setModifyBy(String modifyBy) {
        this.ModifyBy = modifyBy;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    /**
     * UserType is returned as stored and is null when never set, so any check on it must compare
     * strings and allow for null.
     */
    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        this.UserType = userType;
    }

    public void setIsFlag(String isFlag) {
        this.IsFlag = isFlag;
    }
}
