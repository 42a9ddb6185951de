// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static stubserver.StubServer.array;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: report cards, earnings and the supervisor's views of the ASHAs.
 * Everything is computed from the users, the modules' payout and bonuses, the ASHAs' module
 * states and the community engagements (array "engagements": RweUserId, ModuleId, Date ISO,
 * the member's FirstName, LastName, Mobile, Status (only "Complete" ones earn), the five step
 * statuses "True"/"False" and ChangeStatusByAdmin). A module is closed for engagements when its
 * IsArchived is 1.
 */
class ReportApi {

    static void register() {
        route("Module/GetAshaModuleEngagementReport", true, c -> report(c.user));
        route("Module/GetAshaModuleEngagementReportById", true, c -> {
            JsonObject asha = null;
            for (JsonElement e : array("users")) {
                if (AccountApi.details(e.getAsJsonObject()).get("Id").getAsString().equals(c.q("AspNetUserId"))) {
                    asha = e.getAsJsonObject();
                }
            }
            return asha == null ? fail("No such ASHA.") : report(asha);
        });
        route("Module/GetAshaModuleEngagementDetail", true, ReportApi::engagementDetail);
        route("Module/GetAshaEarningDetails", true, c -> {
            JsonArray rows = earningRows(c.q("RweUserId"), c.q("Month"));
            JsonObject data = new JsonObject();
            data.addProperty("totalEarning", "" + ModuleApi.earning(c.q("RweUserId"), c.q("Month")));
            data.addProperty("PaymentDate", paymentDate(c.q("Month")));
            data.add("_ListAshaEarningModuleDetailsModel", rows);
            JsonArray out = new JsonArray();
            out.add(data);
            return ok(out);
        });
        route("Module/GetSupervisorDetailsOfLoggedInUser", true, ReportApi::supervisorOf);
        route("Module/GetAllAshaBySupervisor", true, ReportApi::ashasBySupervisor);
        route("Module/GetAshaListByLearningStatus", true, ReportApi::ashasByLearningStatus);
        route("Module/GetNewModulesByRweUserForsupervisor", true, c -> modulesOf(c, ModuleApi.NEW));
        route("Module/GetCurrentlyLearningModulesOfAshaForsupervisor", true, c -> modulesOf(c, ModuleApi.LEARNING));
        route("Module/GetEvaluatedModulesOfAshaForsupervisor", true, c -> modulesOf(c, ModuleApi.EVALUATED));
        route("Module/GetCompletedModulesOfAshaForsupervisor", true, c -> modulesOf(c, ModuleApi.COMPLETE));
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String format(String iso, String pattern) throws Exception {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(iso));
    }

    /**
     * The engagements per module of one ASHA, with the week's and the lifetime earning of the
     * completed ones.
     */
    static JsonElement report(JsonObject asha) throws Exception {
        String rweUserId = ModuleApi.rweUserId(asha);
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        String since = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(weekAgo.getTime());
        int weekly = 0, lifetime = 0;
        JsonArray modules = new JsonArray();
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            JsonArray engagements = ModuleApi.engagements(rweUserId, m.get("ModuleId").getAsString(), null);
            if (engagements.size() == 0) {
                continue;
            }
            int payout = m.get("PayputPerEngagement").getAsInt();
            int paid = ModuleApi.completed(rweUserId, m.get("ModuleId").getAsString(), null);
            String first = null;
            for (JsonElement g : engagements) {
                String date = g.getAsJsonObject().get("Date").getAsString();
                if (date.compareTo(since) >= 0 && ModuleApi.completed(g)) {
                    weekly += payout;
                }
                if (first == null || date.compareTo(first) < 0) {
                    first = date;
                }
            }
            lifetime += payout * paid;
            JsonObject item = new JsonObject();
            item.addProperty("ModuleId", m.get("ModuleId").getAsString());
            item.addProperty("ModuleLogoImagePath", m.get("ModuleLogoImagePath").getAsString());
            item.addProperty("ModuleTitle", m.get("Title").getAsString());
            item.addProperty("NoOfEngagement", "" + engagements.size());
            item.addProperty("Earning", "" + payout * paid);
            item.addProperty("StartDate", format(first, "dd-MM-yyyy"));
            item.addProperty("StartTime", format(first, "h:mm a"));
            item.addProperty("IsModuleClosed", m.get("IsArchived").getAsInt() == 1);
            modules.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("WeeklyEarning", "" + weekly);
        data.addProperty("LifetimeEarning", "" + lifetime);
        data.addProperty("BaseURL", StubServer.BASE_URL);
        data.add("ListAshaModules", modules);
        return ok(data);
    }

    /** The members an ASHA engaged in a module, in one month ("MM-yyyy") or in all when blank. */
    static JsonElement engagementDetail(StubServer.Call c) {
        JsonObject m = ModuleApi.module(c.q("ModuleId"));
        if (m == null) {
            return fail("No such module.");
        }
        JsonArray out = new JsonArray();
        String month = c.q("MonthYear").isEmpty() ? null : c.q("MonthYear");
        for (JsonElement e : ModuleApi.engagements(c.q("RweUserId"), c.q("ModuleId"), month)) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"FirstName", "LastName", "Date", "Mobile"}) {
                row.addProperty(key, text(g, key));
            }
            for (String key : new String[]{"PreTestStartDateTime", "PreTestEndDateTime", "PostTestStartDateTime", "PostTestEndDateTime"}) {
                row.addProperty(key, text(g, key) == null ? text(g, "Date") : text(g, key));
            }
            for (String key : new String[]{"IsPreTestEnabled", "IsPostTestEnabled", "IsPreTestSelfiEnabled", "IsPostTestSelfiEnabled", "IsCourseTestEnabled"}) {
                row.addProperty(key, m.get(key).getAsString());
            }
            for (String key : new String[]{"PreSelfieStatus", "PreTestStatus", "CourseStatus", "PostSelfieStatus", "PostTestStatus"}) {
                row.addProperty(key, "True".equals(text(g, key)) ? "True" : "False");
            }
            row.add("ChangeStatusByAdmin", g.has("ChangeStatusByAdmin") ? g.get("ChangeStatusByAdmin") : JsonNull.INSTANCE);
            out.add(row);
        }
        return ok(out);
    }

    /**
     * One row per module with completed engagements in the month: their count against the monthly
     * target, the payout, and the bonus per engagement once the count reaches a bonus range (up to
     * its top).
     * The month's totalEarning (ModuleApi.earning, as on the dashboard) is the payout alone.
     */
    static JsonArray earningRows(String rweUserId, String month) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            int count = ModuleApi.completed(rweUserId, m.get("ModuleId").getAsString(), month);
            if (count == 0) {
                continue;
            }
            double incentive = count * m.get("PayputPerEngagement").getAsDouble(), bonus = 0;
            if (m.has("ModuleBonuses") && m.get("ModuleBonuses").isJsonArray()) {
                for (JsonElement b : m.getAsJsonArray("ModuleBonuses")) {
                    JsonObject range = b.getAsJsonObject();
                    if (count >= range.get("MinEngagementCount").getAsInt()) {
                        bonus += Math.min(count, range.get("MaxEngagementCount").getAsInt()) * range.get("BonusAmountPerEngagement").getAsDouble();
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("EngagementCount", "" + count);
            row.addProperty("ModuleId", m.get("ModuleId").getAsString());
            row.addProperty("ModuleTarget", m.get("MinEngagementPerMonth").getAsString());
            row.addProperty("ModuleTitle", m.get("Title").getAsString());
            row.addProperty("TotalModuleBonus", "" + bonus);
            row.addProperty("TotalModuleEarning", "" + (incentive + bonus));
            row.addProperty("TotalModuleIncentive", "" + incentive);
            rows.add(row);
        }
        return rows;
    }

    /** A month's earning is paid on the 10th of the next month. */
    static String paymentDate(String month) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("MM-yyyy", Locale.ENGLISH).parse(month));
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 10);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    static JsonElement supervisorOf(StubServer.Call c) {
        String supervisorId = text(AccountApi.details(c.user), "SupervisorId");
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject d = AccountApi.details(u);
            if (d.get("Id").getAsString().equals(supervisorId)) {
                JsonObject data = new JsonObject();
                data.addProperty("FirstName", d.get("FirstName").getAsString());
                data.addProperty("LastName", d.get("LastName").getAsString());
                data.addProperty("PhoneNumber", u.get("Username").getAsString());
                data.addProperty("ReferralCode", text(d, "ReferralCode"));
                data.addProperty("ProfileImagePath", d.get("ProfileImagePath").getAsString());
                return ok(data);
            }
        }
        return fail("No supervisor has been assigned to you.");
    }

    /** The caller's ASHAs in the given state, district, taluka and village (blank ones match all). */
    static JsonElement ashasBySupervisor(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ModuleApi.ashasOf(c.user)) {
            JsonObject u = e.getAsJsonObject();
            JsonObject d = AccountApi.details(u);
            boolean match = true;
            for (String key : new String[]{"StateId", "DistrictId", "TalukaId", "VillageId"}) {
                match &= c.s(key).isEmpty() || c.s(key).equals(d.get(key).getAsString());
            }
            if (!match) {
                continue;
            }
            int started = 0;
            for (JsonElement m : array("modules")) {
                started += ModuleApi.stateOf(d.get("RweUserId").getAsString(), m.getAsJsonObject().get("ModuleId").getAsString()).equals(ModuleApi.NEW) ? 0 : 1;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"FirstName", "LastName", "RweUserId", "StateId", "StateName", "DistrictId", "DistrictName", "TalukaId", "TalukaName", "VillageId", "VillageName"}) {
                row.addProperty(key, text(d, key));
            }
            row.addProperty("PhoneNumber", u.get("Username").getAsString());
            row.addProperty("ModuleCounts", "" + started);
            out.add(row);
        }
        return ok(out);
    }

    /** The state entry of an ASHA in a module (null while the module is new to her). */
    static JsonObject stateEntry(String rweUserId, String moduleId) {
        for (JsonElement e : array("moduleStates")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("RweUserId").getAsString().equals(rweUserId) && s.get("ModuleId").getAsString().equals(moduleId)) {
                return s;
            }
        }
        return null;
    }

    /** When an ASHA started a module: as recorded, else when the module was last changed. */
    static String startDate(String rweUserId, JsonObject module) {
        JsonObject s = stateEntry(rweUserId, module.get("ModuleId").getAsString());
        return s != null && text(s, "StartDate") != null ? text(s, "StartDate") : module.get("ModifiedDate").getAsString();
    }

    static JsonElement ashasByLearningStatus(StubServer.Call c) {
        String status = c.q("Status");
        String type = status.equals("NewModule") ? ModuleApi.NEW : status.equals("Learning") ? ModuleApi.LEARNING
                : status.equals("Evaluated") ? ModuleApi.EVALUATED : status.equals("Passed") ? ModuleApi.COMPLETE : null;
        JsonObject module = ModuleApi.module(c.q("ModuleId"));
        if (type == null || module == null) {
            return fail("Unknown module or learning status.");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : ModuleApi.ashasOf(c.user)) {
            JsonObject d = AccountApi.details(e.getAsJsonObject());
            String rweUserId = d.get("RweUserId").getAsString();
            if (!ModuleApi.stateOf(rweUserId, c.q("ModuleId")).equals(type)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("AshaName", d.get("FirstName").getAsString() + " " + d.get("LastName").getAsString());
            row.addProperty("RweUserId", rweUserId);
            row.addProperty("MobileNumber", e.getAsJsonObject().get("Username").getAsString());
            row.addProperty("VillageName", d.get("VillageName").getAsString());
            row.addProperty("StartDate", startDate(rweUserId, module));
            row.addProperty("AshaProfileImage", d.get("ProfileImagePath").getAsString());
            row.addProperty("AspNetUserId", d.get("Id").getAsString());
            JsonObject s = stateEntry(rweUserId, c.q("ModuleId"));
            if (type.equals(ModuleApi.COMPLETE) && s != null && text(s, "PassedDate") != null) {
                row.addProperty("PassedDate", text(s, "PassedDate"));
            }
            out.add(row);
        }
        return ok(out);
    }

    /** One of the caller's ASHAs' modules in one state, as the supervisor's detail screen reads them. */
    static JsonElement modulesOf(StubServer.Call c, String type) {
        String rweUserId = c.q("RweUserId");
        JsonObject asha = null;
        for (JsonElement e : ModuleApi.ashasOf(c.user)) {
            if (ModuleApi.rweUserId(e.getAsJsonObject()).equals(rweUserId)) {
                asha = e.getAsJsonObject();
            }
        }
        if (asha == null) {
            return fail("This ASHA is not supervised by you.");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("LanguageId").getAsString().equals(AccountApi.details(asha).get("LanguageId").getAsString())
                    && ModuleApi.stateOf(rweUserId, m.get("ModuleId").getAsString()).equals(type)) {
                JsonObject item = m.deepCopy();
                item.addProperty("BaseURL", StubServer.BASE_URL);
                item.addProperty("StartDate", startDate(rweUserId, m));
                item.addProperty("CommunityMembersCount", "" + ModuleApi.engagements(rweUserId, m.get("ModuleId").getAsString(), null).size());
                out.add(item);
            }
        }
        return ok(out);
    }
}
