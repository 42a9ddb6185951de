// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.array;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: the training scheduler. Each training is a notification with GroupedBy "6" in
 * the state's "notifications" array, kept per user (UserId = the user's RweUserId), with the keys of the
 * app's SchedulerModel. The seed gives a training's day as MeetingMonthOffset (months from the
 * current one) and MeetingDayOfMonth; MeetingDate, MeetingEndDate and NotificationStatusDateTime
 * are worked out from them the first time the state is read after a reset, so the trainings lie in
 * the previous, current and next month whatever the date.
 * Status changes come through NotificationApi's account/UpdateNotificationStatus and
 * UpdateNotificationMediaStatus.
 */
class SchedulerApi {

    static final String[] FIELDS = {"NotificationDetailsId", "NotificationMessageId", "UserId", "UserName",
            "NotificationTitle", "NotificationMessage", "NotificationStatus", "IsTrainingCancelled",
            "NotificationStatusDateTime", "IsMediaSeen", "MediaPath", "MediaType", "MeetingLink", "MeetingId",
            "MeetingPassword", "MeetingDate", "MeetingTime", "MeetingDuration", "MeetingEndDate"};

    static void register() {
        route("Scheduler/GetSchedulerByDate", true, c -> {
            JsonArray data = new JsonArray();
            for (JsonObject e : trainings(c.user)) {
                Calendar day = Calendar.getInstance();
                day.setTime(start(e));
                if (String.valueOf(day.get(Calendar.MONTH) + 1).equals(c.q("Month").replaceFirst("^0", ""))
                        && String.valueOf(day.get(Calendar.YEAR)).equals(c.q("Year"))) {
                    data.add(model(e));
                }
            }
            return ok(data);
        });
        route("Scheduler/GetSchedulerDetail", true, c -> {
            JsonObject e = training(c.user, c.q("Id"));
            return e == null ? fail("No such training.") : ok(model(e));
        });
        // Trainings still to come that the user has not registered for, soonest first.
        route("Scheduler/GetSchedulerUpcommingEvent", true, c -> {
            List<JsonObject> coming = new ArrayList<>();
            for (JsonObject e : trainings(c.user)) {
                if (start(e).getTime() > System.currentTimeMillis() && !e.get("NotificationStatus").getAsString().equals("Registered")) {
                    coming.add(e);
                }
            }
            coming.sort(Comparator.comparing(SchedulerApi::start));
            JsonArray data = new JsonArray();
            for (JsonObject e : coming) {
                data.add(model(e));
            }
            return ok(data);
        });
        route("Scheduler/SendSchedularDetailsByEmail", true, c -> {
            JsonObject e = training(c.user, c.s("NotificationDetailsId"));
            if (e == null) {
                return fail("No such training.");
            }
            String address = c.s("EmailId").trim();
            if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("The e-mail address is not valid.");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("NotificationDetailsId", e.get("NotificationDetailsId").getAsString());
            mail.addProperty("UserId", e.get("UserId").getAsString());
            mail.addProperty("EmailId", address);
            mail.addProperty("SentDate", StubServer.now());
            array("schedulerEmails").add(mail);
            return envelope(true, "The training details have been sent to " + address + ".", null);
        });
    }

    /** The user's trainings (notifications grouped by "6"). */
    static List<JsonObject> trainings(JsonObject user) {
        dated();
        String userId = ModuleApi.rweUserId(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement el : array("notifications")) {
            JsonObject n = el.getAsJsonObject();
            if (n.has("GroupedBy") && n.get("GroupedBy").getAsString().equals("6") && n.has("UserId") && n.get("UserId").getAsString().equals(userId)) {
                list.add(n);
            }
        }
        return list;
    }

    static JsonObject training(JsonObject user, String id) {
        for (JsonObject e : trainings(user)) {
            if (e.get("NotificationDetailsId").getAsString().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** Gives the seeded trainings their dates, relative to the current month. */
    static void dated() {
        for (JsonElement el : array("notifications")) {
            JsonObject n = el.getAsJsonObject();
            if (!n.has("MeetingMonthOffset") || n.has("MeetingDate")) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.MONTH, n.get("MeetingMonthOffset").getAsInt());
            day.set(Calendar.DAY_OF_MONTH, n.get("MeetingDayOfMonth").getAsInt());
            n.addProperty("MeetingDate", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(day.getTime()));
            Date start = start(n);
            String[] hm = n.get("MeetingDuration").getAsString().split(" ")[0].split(":");
            Date end = new Date(start.getTime() + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L);
            n.addProperty("MeetingEndDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(end));
            if (!n.has("NotificationStatusDateTime")) {
                n.addProperty("NotificationStatusDateTime", StubServer.now());
            }
        }
    }

    /** When the training starts: MeetingDate "dd-MMM-yyyy" with MeetingTime "h:mm AM". */
    static Date start(JsonObject e) {
        try {
            return new SimpleDateFormat("dd-MMM-yyyy h:mm a", Locale.ENGLISH)
                    .parse(e.get("MeetingDate").getAsString() + " " + e.get("MeetingTime").getAsString());
        } catch (ParseException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A training as the app's SchedulerModel reads it: its keys only, all as text. */
    static JsonObject model(JsonObject e) {
        JsonObject m = new JsonObject();
        for (String f : FIELDS) {
            m.add(f, e.has(f) && !e.get(f).isJsonNull() ? new JsonPrimitive(e.get(f).getAsString()) : JsonNull.INSTANCE);
        }
        return m;
    }
}
