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
 * community courses and tests of the modules (seed keys communityCourses, communityTests) and the
 * geography tree of a state that the member form reads (seed key geographyTree).
 * GetCourseContents, GetTestContents and UploadFiles share their paths with the module's own
 * course and tests: an id or upload type that is not a community one goes on to the handler
 * registered for the path before this one, if any.
 */
class CommunityApi {

    static void register() {
        chain("RweCourseTest/GetCourseContents", true, c -> {
            JsonObject course = find("communityCourses", "RweCourseId", c.q("RweCourseId"));
            return course == null ? null : ok(course);
        });
        chain("RweCourseTest/GetTestContents", true, c -> {
            JsonObject test = find("communityTests", "CourseTestId", c.q("CourseTestId"));
            return test == null ? null : ok(test);
        });
        route("RweCourseTest/GetModuleCourseTest", true, c -> {
            JsonObject data = new JsonObject();
            data.add("CommunityPreTestModel", orNull(find("communityTests", "CourseTestId", c.q("CommunityPreTestId"))));
            data.add("CommunityPostTestModel", orNull(find("communityTests", "CourseTestId", c.q("CommunityPostTestId"))));
            return ok(data);
        });
        StubServer.Handler uploadBefore = StubServer.ROUTES.get("attachment/uploadfiles");
        route("Attachment/UploadFiles", false, c -> uploadBefore != null && !c.q("Type").equals("CommunityMember") ? uploadBefore.handle(c) : upload(c));
        route("Module/AddCommunityMembers", true, CommunityApi::addMember);
        route("Module/SaveCommunityMemberPreTestResponse", true, c -> saveResponse(c, "Pre"));
        route("Module/SaveCommunityMemberPostTestResponse", true, c -> saveResponse(c, "Post"));
        route("MasterData/GetAllStateDistrictTalukaVillageByStateId", false, c -> {
            JsonObject state = find("geographyTree", "StateId", c.q("StateId"));
            return state == null ? fail("No geography is held for this state.") : ok(state);
        });
    }

    /**
     * Registers a handler that answers null when the call is not its own; the call then goes to
     * the handler registered for the same path before, or fails.
     */
    static void chain(String path, boolean auth, StubServer.Handler handler) {
        StubServer.Handler before = StubServer.ROUTES.get(path.toLowerCase());
        route(path, auth, c -> {
            JsonElement answer = handler.handle(c);
            if (answer != null) {
                return answer;
            }
            return before != null ? before.handle(c) : fail("Not found.");
        });
    }

    /**
     * Keeps an uploaded photo; its location is served under BaseURL.
     */
    static JsonElement upload(StubServer.Call c) {
        if (!c.parts.containsKey("file")) {
            return fail("No file was sent.");
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("AttachmentLocation", StubServer.store("upload-" + StubServer.nextId("upload") + ".JPEG", c.parts.get("file")));
        JsonArray data = new JsonArray();
        data.add(attachment);
        return ok(data);
    }

    static JsonElement orNull(JsonObject o) {
        return o == null ? JsonNull.INSTANCE : o;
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
