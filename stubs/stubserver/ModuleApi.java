// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.array;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: the modules and each ASHA's state in them (new, learning, evaluated, complete),
 * the dashboards' counts and earnings, and the client's geography labels.
 */
class ModuleApi {

    static final String NEW = "new", LEARNING = "learning", EVALUATED = "evaluated", COMPLETE = "complete";

    static void register() {
        route("Module/GetNewModulesByRweUser", true, c -> ok(modules(c, NEW)));
        route("Module/GetCurrentlyLearningModulesOfAsha", true, c -> ok(modules(c, LEARNING)));
        route("Module/GetEvaluatedModulesOfAsha", true, c -> ok(modules(c, EVALUATED)));
        route("Module/GetCompletedModulesOfAsha", true, c -> ok(modules(c, COMPLETE)));
        route("Module/GetAshaLearningStatusCountsByModule", true, ModuleApi::learningStatusCounts);
        route("Module/GetAshaEarningCurrentMonthDetails", true, ModuleApi::currentMonthEarning);
        route("Client/GetAllGeographyLabelByClientId", false, c -> ok(state("geographyLabels")));
    }

    static JsonObject state(String name) {
        return StubServer.state.getAsJsonObject(name);
    }

    static String rweUserId(JsonObject user) {
        return AccountApi.details(user).get("RweUserId").getAsString();
    }

    /** The state of a module for an ASHA; a module she never started is new. */
    static String stateOf(String rweUserId, String moduleId) {
        for (JsonElement e : array("moduleStates")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("RweUserId").getAsString().equals(rweUserId) && s.get("ModuleId").getAsString().equals(moduleId)) {
                return s.get("ModuleType").getAsString();
            }
        }
        return NEW;
    }

    static void setState(String rweUserId, String moduleId, String moduleType) {
        for (JsonElement e : array("moduleStates")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("RweUserId").getAsString().equals(rweUserId) && s.get("ModuleId").getAsString().equals(moduleId)) {
                s.addProperty("ModuleType", moduleType);
                return;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("RweUserId", rweUserId);
        s.addProperty("ModuleId", moduleId);
        s.addProperty("ModuleType", moduleType);
        array("moduleStates").add(s);
    }

    /** The user's modules in one state, in the language asked for. */
    static JsonArray modules(StubServer.Call c, String moduleType) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("LanguageId").getAsString().equals(c.q("LanguageId"))
                    && stateOf(rweUserId(c.user), m.get("ModuleId").getAsString()).equals(moduleType)) {
                JsonObject item = m.deepCopy();
                item.addProperty("BaseURL", StubServer.BASE_URL);
                item.addProperty("CommunityMembersCount", "" + engagements(rweUserId(c.user), m.get("ModuleId").getAsString(), null).size());
                item.addProperty("AvailableAttempts", CourseApi.availableAttempts(rweUserId(c.user), m));
                if (CourseApi.ofUser("preTestsCompleted", rweUserId(c.user), m.get("ModuleId").getAsString()) != null) {
                    item.addProperty("IsPreTestCompleted", "1");
                }
                out.add(item);
            }
        }
        return out;
    }

    /** The ASHAs whose supervisor is the given user. */
    static JsonArray ashasOf(JsonObject supervisor) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("users")) {
            JsonObject d = AccountApi.details(e.getAsJsonObject());
            if (d.has("SupervisorId") && d.get("SupervisorId").getAsString().equals(AccountApi.details(supervisor).get("Id").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonElement learningStatusCounts(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("LanguageId").getAsString().equals("1")) {
                continue;
            }
            int[] counts = new int[4];
            for (JsonElement a : ashasOf(c.user)) {
                String s = stateOf(rweUserId(a.getAsJsonObject()), m.get("ModuleId").getAsString());
                counts[s.equals(NEW) ? 0 : s.equals(LEARNING) ? 1 : s.equals(EVALUATED) ? 2 : 3]++;
            }
            JsonObject item = new JsonObject();
            item.addProperty("ModuleId", m.get("ModuleId").getAsString());
            item.addProperty("ModuleTitle", m.get("Title").getAsString());
            item.addProperty("ModuleLogoImagePath", m.get("ModuleLogoImagePath").getAsString());
            item.addProperty("BaseURL", StubServer.BASE_URL);
            item.addProperty("AshaNewModuleCounts", "" + counts[0]);
            item.addProperty("AshaLearningModuleCounts", "" + counts[1]);
            item.addProperty("AshaEvaluatedModuleCounts", "" + counts[2]);
            item.addProperty("AshaPassedModuleCounts", "" + counts[3]);
            item.addProperty("AshaFailedModuleCounts", "0");
            out.add(item);
        }
        return ok(out);
    }

    /** An ASHA's engagements of a module, in one month ("MM-yyyy") or in all when month is null. */
    static JsonArray engagements(String rweUserId, String moduleId, String month) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("engagements")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("RweUserId").getAsString().equals(rweUserId)
                    && (moduleId == null || g.get("ModuleId").getAsString().equals(moduleId))
                    && (month == null || monthOf(g.get("Date").getAsString()).equals(month))) {
                out.add(g);
            }
        }
        return out;
    }

    /** "yyyy-MM-dd..." to "MM-yyyy". */
    static String monthOf(String date) {
        return date.substring(5, 7) + "-" + date.substring(0, 4);
    }

    /** Only a completed engagement (Status "Complete") earns; one in progress or cancelled does not. */
    static boolean completed(JsonElement engagement) {
        return "Complete".equals(ReportApi.text(engagement.getAsJsonObject(), "Status"));
    }

    /** How many of an ASHA's engagements of a module in one month (or in all) are completed. */
    static int completed(String rweUserId, String moduleId, String month) {
        int n = 0;
        for (JsonElement g : engagements(rweUserId, moduleId, month)) {
            n += completed(g) ? 1 : 0;
        }
        return n;
    }

    /** The payout of the completed engagements of one month, over the modules. */
    static int earning(String rweUserId, String month) {
        int total = 0;
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            total += completed(rweUserId, m.get("ModuleId").getAsString(), month) * m.get("PayputPerEngagement").getAsInt();
        }
        return total;
    }

    static JsonElement currentMonthEarning(StubServer.Call c) {
        JsonObject data = new JsonObject();
        data.addProperty("totalEarning", "" + earning(c.q("RweUserId"), c.q("currentMonth")));
        data.addProperty("LastMonthtotalEarning", "" + earning(c.q("RweUserId"), c.q("LastMonth")));
        data.add("_ListAshaEarningModuleDetailsModel", ReportApi.earningRows(c.q("RweUserId"), c.q("currentMonth")));
        JsonArray out = new JsonArray();
        out.add(data);
        return ok(out);
    }

    static JsonObject module(String moduleId) {
        return find("modules", "ModuleId", moduleId);
    }
}
