// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.array;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: the helpdesk tickets and their chats.
 * A ticket in "tickets" holds the keys the app reads (camelCase, as text) and its messages in
 * "chats" (chatMessage, name, date, userType "User" or "Admin", isFlag, helpdeskChatId).
 */
class HelpdeskApi {

    static void register() {
        route("Helpdesk/GetModulesByFsId", true, HelpdeskApi::modules);
        route("Helpdesk/CreateHelpDeskManagement", true, HelpdeskApi::create);
        route("HelpDesk/GetHelpDeskTicketByStatus", true, HelpdeskApi::byStatus);
        route("Helpdesk/DeleteHelpDeskManagementById", true, HelpdeskApi::delete);
        route("Helpdesk/CreateHelpDeskChat", true, HelpdeskApi::chat);
        route("Helpdesk/GetHelpDeskChatDetailsByTicketId", true, HelpdeskApi::chatDetails);
    }

    /** The modules of the user's language, which a module-support ticket can be about. */
    static JsonElement modules(StubServer.Call c) {
        JsonObject details = AccountApi.details(c.user);
        JsonArray out = new JsonArray();
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("LanguageId").getAsString().equals(details.get("LanguageId").getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("ModuleName", m.get("Title").getAsString());
                item.addProperty("ModuleId", m.get("ModuleId").getAsString());
                item.addProperty("ClientId", details.get("ClientId").getAsString());
                out.add(item);
            }
        }
        return ok(out);
    }

    static JsonElement create(StubServer.Call c) {
        String title = c.s("title"), messages = c.s("messages"), type = c.s("tickettype");
        if (title.trim().isEmpty() || messages.trim().isEmpty()) {
            return fail("The title and the message are required.");
        }
        JsonObject module = null;
        if (type.equals("1")) {
            module = StubServer.find("modules", "ModuleId", c.s("moduleId"));
            if (module == null) {
                return fail("Please select a module.");
            }
        }
        JsonObject details = AccountApi.details(c.user);
        int id = StubServer.nextId("helpdeskmgmtId");
        JsonObject t = new JsonObject();
        t.addProperty("helpdeskmgmtId", "" + id);
        t.addProperty("ticketId", "TKT" + id);
        t.addProperty("tickettype", type);
        t.addProperty("title", title);
        t.addProperty("messages", messages);
        t.addProperty("status", "New");
        t.addProperty("clientId", c.s("clientId"));
        t.addProperty("clientName", "");
        t.addProperty("moduleId", c.s("moduleId"));
        t.addProperty("moduleName", module == null ? "" : module.get("Title").getAsString());
        t.addProperty("userId", details.get("Id").getAsString());
        t.addProperty("fsId", details.get("Id").getAsString());
        t.addProperty("fsName", name(details));
        t.addProperty("assignToId", "");
        t.addProperty("modifyBy", "");
        t.addProperty("createdDate", now());
        t.addProperty("modifiedDate", now());
        t.add("chats", new JsonArray());
        addChat(t, messages, name(details), "User");
        array("tickets").add(t);
        return StubServer.envelope(true, "Your ticket " + t.get("ticketId").getAsString() + " has been created.", null);
    }

    /** One page of the user's tickets, newest first: Status "" = not closed, else that status. */
    static JsonElement byStatus(StubServer.Call c) {
        String status = c.q("Status");
        int page = Integer.parseInt(c.q("pageNumber")), limit = Integer.parseInt(c.q("pageLimit"));
        JsonArray mine = new JsonArray();
        for (JsonElement e : array("tickets")) {
            JsonObject t = e.getAsJsonObject();
            String s = t.get("status").getAsString();
            if (t.get("userId").getAsString().equals(AccountApi.details(c.user).get("Id").getAsString())
                    && (status.isEmpty() ? !s.equals("Closed") : s.equals(status))) {
                mine.add(t);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = mine.size() - 1 - (page - 1) * limit; i >= 0 && out.size() < limit; i--) {
            JsonObject t = mine.get(i).getAsJsonObject().deepCopy();
            JsonArray chats = new JsonArray();
            for (JsonElement e : t.remove("chats").getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject(), chat = new JsonObject();
                chat.addProperty("ChatMessage", m.get("chatMessage").getAsString());
                chat.addProperty("CreatedBy", m.get("name").getAsString());
                chat.addProperty("CreatedDate", m.get("date").getAsString());
                chat.addProperty("HelpDeskChatId", m.get("helpdeskChatId").getAsString());
                chat.addProperty("HelpDeskMgmtId", t.get("helpdeskmgmtId").getAsString());
                chat.addProperty("ModifiedDate", m.get("date").getAsString());
                chat.addProperty("ModifyBy", "");
                chats.add(chat);
            }
            t.add("helpDeskChats", chats);
            out.add(t);
        }
        return ok(out);
    }

    static JsonElement delete(StubServer.Call c) {
        JsonObject t = ticket(c, "helpdeskmgmtId", c.s("helpdeskmanagementId"));
        if (t == null) {
            return fail("No such ticket.");
        }
        if (!t.get("status").getAsString().equals("New")) {
            return fail("Only a new ticket can be deleted.");
        }
        array("tickets").remove(t);
        return StubServer.envelope(true, "The ticket has been deleted.", null);
    }

    static JsonElement chat(StubServer.Call c) {
        JsonObject t = ticket(c, "helpdeskmgmtId", c.s("HelpDeskManagementId"));
        if (t == null) {
            return fail("No such ticket.");
        }
        if (t.get("status").getAsString().equals("Closed")) {
            return fail("This ticket is closed.");
        }
        if (c.s("ChatMessage").trim().isEmpty()) {
            return fail("The message is empty.");
        }
        addChat(t, c.s("ChatMessage"), name(AccountApi.details(c.user)), "User");
        t.addProperty("modifiedDate", now());
        return ok(null);
    }

    static JsonElement chatDetails(StubServer.Call c) {
        JsonObject t = ticket(c, "ticketId", c.q("ticketId"));
        if (t == null) {
            return fail("No such ticket.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", t.get("status").getAsString());
        data.add("helpDeskChatMessageModels", t.get("chats"));
        return ok(data);
    }

    /** The user's ticket whose field has the value. */
    static JsonObject ticket(StubServer.Call c, String field, String value) {
        for (JsonElement e : array("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get(field).getAsString().equals(value)
                    && t.get("userId").getAsString().equals(AccountApi.details(c.user).get("Id").getAsString())) {
                return t;
            }
        }
        return null;
    }

    static void addChat(JsonObject ticket, String message, String name, String userType) {
        JsonObject m = new JsonObject();
        m.addProperty("chatMessage", message);
        m.addProperty("name", name);
        m.addProperty("date", now());
        m.addProperty("userType", userType);
        m.addProperty("isFlag", "0");
        m.addProperty("helpdeskChatId", "" + StubServer.nextId("helpdeskChatId"));
        ticket.getAsJsonArray("chats").add(m);
    }

    static String name(JsonObject details) {
        return details.get("FirstName").getAsString() + " " + details.get("LastName").getAsString();
    }
}
