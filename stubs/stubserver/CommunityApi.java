// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stubserver.StubServer.array;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: community engagements: members, pre-tests, post-tests and selfies; the
 * community pre-test and post-test of a module (from the seeded tests, which CourseApi serves with
 * the community courses) and the geography tree of a state that the member form reads (seed key
 * geographyTree).
 */
class CommunityApi {

    static void register() {
        route("RweCourseTest/GetModuleCourseTest", true, c -> {
            JsonObject data = new JsonObject();
            data.add("CommunityPreTestModel", orNull(find("tests", "CourseTestId", c.q("CommunityPreTestId"))));
            data.add("CommunityPostTestModel", orNull(find("tests", "CourseTestId", c.q("CommunityPostTestId"))));
            return ok(data);
        });
        route("Module/ValidateMobileNumber", true, CommunityApi::validateMobile);
        route("Module/AddCommunityMembers", true, CommunityApi::addMember);
        route("Module/SaveCommunityMemberPreTestResponse", true, c -> saveResponse(c, "Pre"));
        route("Module/SaveCommunityMemberPostTestResponse", true, c -> saveResponse(c, "Post"));
        route("MasterData/GetAllStateDistrictTalukaVillageByStateId", false, c -> {
            JsonObject state = find("geographyTree", "StateId", c.q("StateId"));
            return state == null ? fail("No geography is held for this state.") : ok(state);
        });
    }

    static JsonElement orNull(JsonObject o) {
        return o == null ? JsonNull.INSTANCE : o;
    }

    /** A mobile number is refused when a member of the module already has it. */
    static JsonElement validateMobile(StubServer.Call c) {
        for (JsonElement e : array("engagements")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("ModuleId").getAsString().equals(c.s("ModuleId")) && g.get("Mobile").getAsString().equals(c.s("Mobile"))) {
                return fail("A member of this module already has this mobile number.");
            }
        }
        return ok(null);
    }

    /**
     * A member the ASHA met: a new engagement, counted for her module and month from its start.
     * The same member sent again (same mobile and start) is the same engagement.
     */
    static JsonElement addMember(StubServer.Call c) {
        String rweUserId = ModuleApi.rweUserId(c.user);
        JsonObject module = ModuleApi.module(c.s("ModuleId"));
        if (module == null) {
            return fail("No such module.");
        }
        String date = c.s("StartDateTime").isEmpty() ? StubServer.now() : c.s("StartDateTime").replace(' ', 'T');
        for (JsonElement e : array("engagements")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("RweUserId").getAsString().equals(rweUserId) && g.get("ModuleId").getAsString().equals(c.s("ModuleId"))
                    && g.get("Mobile").getAsString().equals(c.s("Mobile")) && g.get("Date").getAsString().equals(date)) {
                return ok(idOf(g));
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("EngagementPrimaryMemberId", "" + StubServer.nextId("engagement"));
        g.addProperty("RweUserId", rweUserId);
        g.addProperty("ModuleId", c.s("ModuleId"));
        g.addProperty("Date", date);
        for (String key : new String[]{"FirstName", "LastName", "Age", "Mobile", "Gender", "StateId", "DistrictId",
                "TalukaId", "VillageId", "SecondaryMembersCount", "Status", "Stage"}) {
            g.addProperty(key, c.s(key));
        }
        for (String flag : new String[]{"IsPreTestEnabled", "IsPreTestSelfiEnabled", "IsCourseTestEnabled", "IsPostTestEnabled", "IsPostTestSelfiEnabled"}) {
            g.add(flag, module.get(flag));
        }
        for (String step : new String[]{"PreTestStatus", "PreSelfieStatus", "CourseStatus", "PostTestStatus", "PostSelfieStatus"}) {
            g.addProperty(step, "False");
        }
        g.add("ChangeStatusByAdmin", JsonNull.INSTANCE);
        array("engagements").add(g);
        return ok(idOf(g));
    }

    static JsonObject idOf(JsonObject engagement) {
        JsonObject data = new JsonObject();
        data.addProperty("EngagementPrimaryMemberId", engagement.get("EngagementPrimaryMemberId").getAsString());
        return data;
    }

    /**
     * A pre-test or post-test record of an engagement, or the record of an engagement left part
     * way ("Cancelled", sent to the pre-test path whatever its stage).
     */
    static JsonElement saveResponse(StubServer.Call c, String test) {
        JsonObject g = find("engagements", "EngagementPrimaryMemberId", c.s("EngagementPrimaryMemberId"));
        if (g == null || !g.get("RweUserId").getAsString().equals(ModuleApi.rweUserId(c.user))) {
            return fail("No such engagement.");
        }
        g.addProperty("Status", c.s("Status"));
        g.addProperty("Stage", c.s("Stage"));
        if (c.s("Status").equals("Cancelled")) {
            return ok(null);
        }
        g.addProperty(test + "TestStartDateTime", c.s("StartDateTime"));
        g.addProperty(test + "TestEndDateTime", c.s("EndDateTime"));
        g.add("List" + test + "TestResponse", c.json.has("ListTestResponse") ? c.json.get("ListTestResponse") : new JsonArray());
        g.addProperty(test + "TestStatus", c.json.has("ListTestResponse") && c.json.getAsJsonArray("ListTestResponse").size() > 0 ? "True" : "False");
        g.addProperty(test + "SelfieUrl", c.s("SelfiUrl"));
        g.addProperty(test + "SelfieStatus", c.s("SelfiUrl").isEmpty() ? "False" : "True");
        if (test.equals("Post") || c.s("Stage").equals("Course")) {
            g.addProperty("CourseStatus", g.get("IsCourseTestEnabled").getAsString().equals("1") ? "True" : "False");
        }
        return ok(null);
    }
}
