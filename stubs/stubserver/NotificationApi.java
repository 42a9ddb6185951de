// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.array;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: notifications and their statuses. Each row of the state's "notifications"
 * belongs to the user whose RweUserId is its UserId; the scheduler keeps its training events
 * (GroupedBy "6", SchedulerModel keys) in the same array, so a row may lack the list's keys.
 */
class NotificationApi {

    static final int PAGE_SIZE = 10;
    static final List<String> UNREAD = Arrays.asList("Send", "Delivered", "View");

    static void register() {
        route("account/GetNotificationList", true, NotificationApi::list);
        route("account/GetNotificationListByDetailId", true, c -> {
            JsonObject row = row(c.q("NotificationDetailId"));
            if (row == null || !owner(row).equals(ModuleApi.rweUserId(c.user))) {
                return fail("No such notification.");
            }
            return ok(item(row));
        });
        route("account/GetNotificationStatusCount", true, c -> {
            int count = 0;
            for (JsonObject row : rows(ModuleApi.rweUserId(c.user))) {
                if (UNREAD.contains(text(row, "NotificationStatus"))) {
                    count++;
                }
            }
            return ok(count);
        });
        // No token comes with these two: the notification id alone names the row.
        route("account/UpdateNotificationStatus", false, c -> {
            JsonObject row = row(c.s("NotificationId"));
            if (row == null || c.s("Status").isEmpty()) {
                return fail("No such notification.");
            }
            row.addProperty("NotificationStatus", c.s("Status"));
            row.addProperty("NotificationStatusDateTime", StubServer.now());
            return ok(null);
        });
        route("account/UpdateNotificationMediaStatus", false, c -> {
            JsonObject row = row(c.s("NotificationId"));
            if (row == null) {
                return fail("No such notification.");
            }
            row.addProperty("NotificationIsMediaSeen", Integer.parseInt(c.s("MediaStatus")));
            if (row.has("IsMediaSeen")) {
                row.addProperty("IsMediaSeen", c.s("MediaStatus"));
            }
            return ok(null);
        });
    }

    /** A page of the user's notifications, newest (highest id) first; past the end an empty page. */
    static JsonElement list(StubServer.Call c) {
        List<JsonObject> rows = rows(ModuleApi.rweUserId(c.user));
        rows.sort((a, b) -> Long.compare(id(b), id(a)));
        int page = c.q("PageNumber").isEmpty() ? 1 : Integer.parseInt(c.q("PageNumber"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            out.add(item(rows.get(i)));
        }
        return ok(out);
    }

    static List<JsonObject> rows(String rweUserId) {
        SchedulerApi.dated();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array("notifications")) {
            if (owner(e.getAsJsonObject()).equals(rweUserId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    static JsonObject row(String id) {
        SchedulerApi.dated();
        return StubServer.find("notifications", "NotificationDetailsId", id);
    }

    static String owner(JsonObject row) {
        return row.has("UserId") ? text(row, "UserId") : text(row, "RweUserId");
    }

    static long id(JsonObject row) {
        return Long.parseLong(text(row, "NotificationDetailsId"));
    }

    static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** A row as the list reads it: the keys it requires, with the scheduler's names as fallbacks. */
    static JsonObject item(JsonObject row) {
        JsonObject item = row.deepCopy();
        item.addProperty("NotificationDetailsId", id(row));
        item.addProperty("UserId", owner(row));
        item.addProperty("TicketId", text(row, "TicketId"));
        item.addProperty("HelpDeskMangId", text(row, "HelpDeskMangId"));
        item.addProperty("GroupedBy", text(row, "GroupedBy"));
        item.addProperty("NotificationStatus", text(row, "NotificationStatus"));
        item.addProperty("NotificationStatusDateTime", text(row, "NotificationStatusDateTime"));
        item.addProperty("NotificationMediaType", row.has("NotificationMediaType") ? text(row, "NotificationMediaType") : text(row, "MediaType"));
        item.addProperty("NotificationMediaPath", row.has("NotificationMediaPath") ? text(row, "NotificationMediaPath") : text(row, "MediaPath"));
        String seen = row.has("NotificationIsMediaSeen") ? text(row, "NotificationIsMediaSeen") : text(row, "IsMediaSeen");
        item.addProperty("NotificationIsMediaSeen", seen.equals("1") ? 1 : 0);
        item.addProperty("BaseUrl", StubServer.BASE_URL);
        return item;
    }
}
