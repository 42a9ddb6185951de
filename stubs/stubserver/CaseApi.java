// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.array;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: case management: cases, follow-up forms, sub-cases, community cases, reminders and master data.
 * State: "caseManagement" (per module: the flags and, per model (course / community), the case form, the
 * follow-up form sections with their reminder schedules, and the sub-case sections), "cases" (each case with
 * its owner's RweUserId), "caseFormData" (follow-up entries FormType 1 and sub-cases FormType 2 of a case, by
 * CaseManagementdataId) and "geography" (states, districts, talukas, villages with a name per language).
 * The engagement detail of a module lists the user's community members ("engagements") as form data.
 */
class CaseApi {

    static final String[] MODELS = {"CourseCaseManagementModel", "CommunityCaseManagementModel"};

    static void register() {
        route("Module/GetCaseMangByRweUser", true, CaseApi::caseManagement);
        route("Module/AddUpdateCaseManagementData", true, CaseApi::addUpdateCase);
        route("Module/DeleteCaseManagementDataById", true, c -> {
            JsonObject kase = ownCase(c, c.s("CaseManagementDataId"));
            if (kase == null) {
                return fail("The case was not found.");
            }
            array("cases").remove(kase);
            array("caseFormData").asList().removeIf(r -> text(r.getAsJsonObject(), "CaseManagementdataId").equals(text(kase, "Id")));
            return ok(null);
        });
        route("Module/AddUpdateCaseManagementFilledFormData", true, CaseApi::addUpdateFormData);
        route("Module/DeleteCaseMangInnerFormDataById", true, c -> {
            JsonObject row = StubServer.find("caseFormData", "Id", c.s("InnerFormDataId"));
            if (row == null || ownCase(c, text(row, "CaseManagementdataId")) == null) {
                return fail("The form was not found.");
            }
            array("caseFormData").remove(row);
            return ok(null);
        });
        route("Module/GetEngagementDetailByModuleId", true, c -> {
            JsonArray members = new JsonArray();
            for (JsonElement e : ModuleApi.engagements(ModuleApi.rweUserId(c.user), c.q("ModuleId"), null)) {
                JsonObject g = e.getAsJsonObject();
                JsonObject data = new JsonObject();
                data.addProperty("firstName", text(g, "FirstName"));
                data.addProperty("lastName", text(g, "LastName"));
                data.addProperty("mobile", text(g, "Mobile"));
                JsonObject formData = new JsonObject();
                formData.add("data", data);
                JsonObject member = new JsonObject();
                member.addProperty("Engagement", text(g, "FirstName") + " " + text(g, "LastName"));
                member.addProperty("FormData", formData.toString());
                member.addProperty("Gl1", number(text(g, "StateId")));
                member.addProperty("Gl2", number(text(g, "DistrictId")));
                member.addProperty("Gl3", number(text(g, "TalukaId")));
                member.addProperty("Gl4", number(text(g, "VillageId")));
                members.add(member);
            }
            JsonObject module = new JsonObject();
            module.add("lstEngagementDataByModIdModel", members);
            JsonArray out = new JsonArray();
            out.add(module);
            return ok(out);
        });
        route("MasterData/GetAllStatesWithLanguage", false, c -> ok(places(array("geography"), "State", c.q("LanguageId"))));
        route("MasterData/GetAllDistrictsByStateIdByLanguage", false, c -> ok(places(children(array("geography"), "StateId", c.q("Id"), "districts"), "District", c.q("LanguageId"))));
        route("MasterData/GetAllTalukasByDistrictIdByLanguage", false, c -> ok(places(children(allOf(array("geography"), "districts"), "DistrictId", c.q("Id"), "talukas"), "Taluka", c.q("LanguageId"))));
        route("MasterData/GetAllVillagesByTalukaIdByLanguage", false, c -> ok(places(children(allOf(allOf(array("geography"), "districts"), "talukas"), "TalukaId", c.q("Id"), "villages"), "Village", c.q("LanguageId"))));
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A case of the calling user. */
    static JsonObject ownCase(StubServer.Call c, String id) {
        JsonObject kase = StubServer.find("cases", "Id", id);
        return kase != null && text(kase, "RweUserId").equals(ModuleApi.rweUserId(c.user)) ? kase : null;
    }

    /** The case-management modules (all, or the one asked for) with the user's cases, in the language asked for. */
    static JsonElement caseManagement(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("caseManagement")) {
            JsonObject cfg = e.getAsJsonObject();
            if (!c.q("ModuleId").isEmpty() && !c.q("ModuleId").equals(text(cfg, "ModuleId"))) {
                continue;
            }
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"ModuleId", "IsCourseCaseMangEnabled", "IsCommunityCaseMangEnabled", "CustomButtonLearningLabel", "CustomButtonCommunityLabel"}) {
                entry.add(key, cfg.get(key));
            }
            entry.addProperty("IsCaseMangEnabled", (text(cfg, "IsCourseCaseMangEnabled") + text(cfg, "IsCommunityCaseMangEnabled")).contains("1") ? "1" : "0");
            for (String model : MODELS) {
                entry.add(model, model(cfg.getAsJsonObject(model), text(cfg, "ModuleId"), ModuleApi.rweUserId(c.user), c.q("LanguageId")));
            }
            out.add(entry);
        }
        return ok(out);
    }

    static JsonObject model(JsonObject m, String moduleId, String rweUserId, String lang) {
        JsonObject out = new JsonObject();
        out.add("IsSubCaseEnabled", m.get("IsSubCaseEnabled"));
        out.add("IsReminderEnabled", m.get("IsReminderEnabled"));
        out.add("lstCaseManagementContentModel", m.get("lstCaseManagementContentModel"));
        List<String> contentIds = new ArrayList<>();
        for (JsonElement content : m.getAsJsonArray("lstCaseManagementContentModel")) {
            contentIds.add(text(content.getAsJsonObject(), "CaseManagementId"));
        }
        JsonArray cases = new JsonArray();
        for (JsonElement e : array("cases")) {
            JsonObject kase = e.getAsJsonObject();
            if (text(kase, "RweUserId").equals(rweUserId) && text(kase, "ModuleId").equals(moduleId) && contentIds.contains(text(kase, "CaseManagementId"))) {
                cases.add(caseOf(kase, m, lang));
            }
        }
        out.add("lstCaseManagementDataModel", cases);
        return out;
    }

    /** A case as the app reads it: its fields, its follow-up form sections, sub-case sections and reminders. */
    static JsonObject caseOf(JsonObject kase, JsonObject m, String lang) {
        JsonObject out = kase.deepCopy();
        out.remove("RweUserId");
        JsonObject primary = StubServer.find("cases", "Id", text(kase, "PrimaryCaseId"));
        out.addProperty("PrimaryCaseName", primary == null ? "" : text(primary, "CaseName"));
        out.add("lstCaseManagementFormModel", sections(kase, m.getAsJsonArray("sections"), 1, lang));
        out.add("lstCaseManagementSubCaseModel", sections(kase, m.getAsJsonArray("subCaseSections"), 2, lang));
        out.add("lstCaseManagementReminderModel", reminders(kase, m.getAsJsonArray("sections")));
        return out;
    }

    static JsonArray sections(JsonObject kase, JsonArray config, int formType, String lang) {
        JsonArray out = new JsonArray();
        if (config == null) {
            return out;
        }
        for (JsonElement e : config) {
            JsonObject s = e.getAsJsonObject();
            JsonObject section = new JsonObject();
            section.add("SectionId", s.get("SectionId"));
            section.add("SectionName", s.get("SectionName"));
            section.addProperty("CaseManagementId", text(kase, "CaseManagementId"));
            section.add("DisplayOrderNumber", s.get("DisplayOrderNumber"));
            section.addProperty("IsDeleted", "0");
            section.addProperty("Status", text(s, "Status"));
            JsonArray forms = new JsonArray();
            for (JsonElement f : s.getAsJsonArray("forms")) {
                forms.add(innerForm(kase, f.getAsJsonObject(), formType, lang));
            }
            section.add("lstInnerForm", forms);
            out.add(section);
        }
        return out;
    }

    static JsonObject innerForm(JsonObject kase, JsonObject f, int formType, String lang) {
        JsonObject form = new JsonObject();
        for (String key : new String[]{"FormId", "FormLable", "DisplayOrderNumber", "IsQuaterlyFilledForm"}) {
            form.add(key, f.get(key));
        }
        JsonArray structures = new JsonArray();
        List<String> contentIds = new ArrayList<>();
        for (JsonElement e : f.getAsJsonArray("FormStructure")) {
            JsonObject structure = e.getAsJsonObject().deepCopy();
            if (lang.isEmpty() || text(structure, "LanguageId").equals(lang)) {
                if (f.has("FormCanBeFilledAfter")) {
                    structure.add("FormCanBeFilledAfter", f.get("FormCanBeFilledAfter"));
                }
                structures.add(structure);
            }
            contentIds.add(text(structure, "FormcontentId"));
        }
        JsonArray rows = new JsonArray();
        int completed = 0, inProcess = 0;
        String last = null;
        for (JsonElement e : array("caseFormData")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r, "CaseManagementdataId").equals(text(kase, "Id")) && r.get("FormType").getAsInt() == formType
                    && contentIds.contains(text(r, "FormContentId"))) {
                JsonObject row = r.deepCopy();
                row.remove("CaseManagementdataId");
                row.remove("FormType");
                if (formType == 2) {
                    row.addProperty("CaseManagementdataID", text(kase, "Id"));
                }
                rows.add(row);
                if (text(r, "Status").equals("Completed")) {
                    completed++;
                    last = r.has("LastSubmissionData") ? text(r, "LastSubmissionData") : last;
                } else {
                    inProcess++;
                }
            }
        }
        if (last != null) {
            for (JsonElement s : structures) {
                s.getAsJsonObject().addProperty("LastSubmissionData", last);
            }
        }
        form.addProperty("CompletedNumber", "" + completed);
        form.addProperty("InProgressNumber", "" + inProcess);
        form.add("FormStructure", structures);
        form.add("FormData", rows);
        return form;
    }

    /** Each follow-up form's reminder schedule, dated from the day the case was created. */
    static JsonArray reminders(JsonObject kase, JsonArray config) {
        JsonArray out = new JsonArray();
        if (config == null) {
            return out;
        }
        for (JsonElement e : config) {
            JsonObject s = e.getAsJsonObject();
            JsonObject section = new JsonObject();
            section.addProperty("SectionId", s.get("SectionId").getAsInt());
            section.add("SectionName", s.get("SectionName"));
            JsonArray forms = new JsonArray();
            for (JsonElement f : s.getAsJsonArray("forms")) {
                JsonObject form = f.getAsJsonObject();
                JsonObject reminderForm = new JsonObject();
                reminderForm.addProperty("FormId", form.get("FormId").getAsInt());
                reminderForm.add("FormLable", form.get("FormLable"));
                reminderForm.addProperty("IsRemainderRequired", text(form, "IsRemainderRequired"));
                JsonArray dates = new JsonArray();
                if (form.has("reminders")) {
                    for (JsonElement r : form.getAsJsonArray("reminders")) {
                        JsonObject reminder = r.getAsJsonObject();
                        String date = dateAfter(text(kase, "CreatedDate"), reminder.get("AfterDays").getAsInt());
                        JsonObject detail = new JsonObject();
                        detail.add("ReminderMessage", reminder.get("ReminderMessage"));
                        detail.addProperty("InformationString", reminder.get("Information").toString());
                        detail.addProperty("MainRminderDate", date);
                        JsonArray details = new JsonArray();
                        details.add(detail);
                        JsonObject dateModel = new JsonObject();
                        dateModel.addProperty("MainRminderDate", date);
                        dateModel.add("ReminderMessage", reminder.get("ReminderMessage"));
                        dateModel.add("lstReminderDateDetailModel", details);
                        dates.add(dateModel);
                    }
                }
                reminderForm.add("lstReminderDateModel", dates);
                forms.add(reminderForm);
            }
            section.add("lstReminderInnerForm", forms);
            out.add(section);
        }
        return out;
    }

    /** "yyyy-MM-ddTHH:mm:ss" plus some days, as "dd-MMM-yyyy". */
    static String dateAfter(String iso, int days) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(iso));
            cal.add(Calendar.DAY_OF_MONTH, days);
            return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(cal.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /** Id 0 creates a case of the user; any other id updates that case (IsFormClosed 1 closes it, 0 reopens it). */
    static JsonElement addUpdateCase(StubServer.Call c) {
        JsonObject kase;
        if (c.s("Id").isEmpty() || c.s("Id").equals("0")) {
            kase = new JsonObject();
            kase.addProperty("Id", "" + StubServer.nextId("case"));
            kase.addProperty("ModuleId", c.s("ModuleId"));
            kase.addProperty("CaseManagementId", c.s("CaseManagementId"));
            kase.addProperty("RweUserId", ModuleApi.rweUserId(c.user));
            kase.addProperty("IsFormClosed", "0");
            kase.addProperty("CreatedDate", StubServer.now());
            array("cases").add(kase);
        } else {
            kase = ownCase(c, c.s("Id"));
            if (kase == null) {
                return fail("The case was not found.");
            }
        }
        for (String key : new String[]{"UserId", "CaseName", "Gl1", "Gl2", "Gl3", "Gl4", "CustomGl", "FormResponse",
                "FullFormWithResponse", "Status", "IsFormClosed", "PrimaryCaseId", "PrimarySubCaseId",
                "StartLatitude", "StartLongitude", "SubmitLatitude", "SubmitLongitude"}) {
            if (c.json.has(key) || !kase.has(key)) {
                kase.addProperty(key, c.s(key));
            }
        }
        kase.addProperty("ModifiedDate", StubServer.now());
        JsonObject data = new JsonObject();
        data.addProperty("Id", text(kase, "Id"));
        return ok(data);
    }

    /**
     * Id 0 adds a follow-up entry (FormType 1) or a sub-case (FormType 2) to a case of the user; any other id
     * updates that entry. A completed entry keeps its submission time as LastSubmissionData.
     */
    static JsonElement addUpdateFormData(StubServer.Call c) {
        JsonObject row;
        if (c.s("Id").isEmpty() || c.s("Id").equals("0")) {
            if (ownCase(c, c.s("CaseManagementdataId")) == null) {
                return fail("The case was not found.");
            }
            row = new JsonObject();
            row.addProperty("Id", "" + StubServer.nextId("caseFormData"));
            row.addProperty("CaseManagementdataId", c.s("CaseManagementdataId"));
            row.addProperty("FormType", Integer.parseInt(c.s("FormType")));
            row.addProperty("CreatedDate", StubServer.now());
            array("caseFormData").add(row);
        } else {
            row = StubServer.find("caseFormData", "Id", c.s("Id"));
            if (row == null || ownCase(c, text(row, "CaseManagementdataId")) == null) {
                return fail("The form was not found.");
            }
        }
        for (String key : new String[]{"FormContentId", "LanguageId", "CaseName", "IsConvertedToPrimaryCase", "Status",
                "FormResponse", "FullFormWithResponse", "Quarter", "AssessmentType", "PrimaryCaseId",
                "StartLatitude", "StartLongitude", "SubmitLatitude", "SubmitLongitude"}) {
            if (c.json.has(key) || !row.has(key)) {
                row.addProperty(key, c.s(key));
            }
        }
        if (c.s("Status").equals("Completed")) {
            row.addProperty("LastSubmissionData", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).format(new java.util.Date()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Id", text(row, "Id"));
        return ok(data);
    }

    /** A place id as the int the engagement detail carries, 0 when there is none. */
    static int number(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** All children lists of the given kind under a list of places, one after the other. */
    static JsonArray allOf(JsonArray places, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : places) {
            out.addAll(e.getAsJsonObject().getAsJsonArray(kind));
        }
        return out;
    }

    /** The children of the place with the given id. */
    static JsonArray children(JsonArray places, String idKey, String id, String kind) {
        for (JsonElement e : places) {
            if (text(e.getAsJsonObject(), idKey).equals(id)) {
                return e.getAsJsonObject().getAsJsonArray(kind);
            }
        }
        return new JsonArray();
    }

    /** Places as {XId, XName} with the name in the language asked for (English when it has none). */
    static JsonArray places(JsonArray places, String kind, String lang) {
        JsonArray out = new JsonArray();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            JsonObject names = p.getAsJsonObject("Names");
            JsonObject item = new JsonObject();
            item.addProperty(kind + "Id", text(p, kind + "Id"));
            item.addProperty(kind + "Name", names.has(lang) ? text(names, lang) : text(names, "1"));
            out.add(item);
        }
        return out;
    }
}
