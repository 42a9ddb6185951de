/*
 * Holds a ticket's ids, names, dates, module, status, type, title, messages and chat list. The
 * assignee, client, field ids and names, modified date, module name, type, modifier and chat list
 * have setters only. The ids, created date, messages, status, title and user id can also be read
 * back.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A helpdesk ticket. Serializable, as it is handed to the chat screen as an Intent extra.
 */
public class TicketBean implements Serializable {

    /**
     * These fields carry no access modifier, so code in this package may read the setter-only ones
     * directly.
     */
    String AssignToId;
    String ClientId;
    String ClientName;
    String CreatedDate;
    String FsId;
    String FsName;
    String HelpdeskmgmtId;
    String Messages;
    String ModifiedDate;
    String ModuleId;
    String ModuleName;
    String Status;
    String TicketId;
    String Tickettype;
    String Title;
    String UserId;
    String ModifyBy;
    /**
     * Serializing the ticket also serializes this list and every TicketChatBean in it, which is
     * Serializable too. Adding a field of a type that is not Serializable would make passing the
     * ticket as an extra fail at run time.
     */
    ArrayList<TicketChatBean> ArrayListChat;

    public void setAssignToId(String assignToId) {
        this.AssignToId = assignToId;
    }

    public void setClientId(String clientId) {
        this.ClientId = clientId;
    }

    public void setClientName(String clientName) {
        this.ClientName = clientName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setFsId(String fsId) {
        this.FsId = fsId;
    }

    public void setFsName(String fsName) {
        this.FsName = fsName;
    }

    public String getHelpdeskmgmtId() {
        return HelpdeskmgmtId;
    }

    public void setHelpdeskmgmtId(String helpdeskmgmtId) {
        this.HelpdeskmgmtId = helpdeskmgmtId;
    }

    public String getMessages() {
        return Messages;
    }

    public void setMessages(String messages) {
        this.Messages = messages;
    }

    public void setModifiedDate(String modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        this.ModuleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.ModuleName = moduleName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getTicketId() {
        return TicketId;
    }

    public void setTicketId(String ticketId) {
        this.TicketId = ticketId;
    }

    public void setTickettype(String tickettype) {
        this.Tickettype = tickettype;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public void setModifyBy(String modifyBy) {
        this.ModifyBy = modifyBy;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the ticket.
     */
    public void setArrayListChat(ArrayList<TicketChatBean> arrayListChat) {
        this.ArrayListChat = arrayListChat;
    }
}
