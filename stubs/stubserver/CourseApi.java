// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.array;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: a module's course and tests, test results, attempts and uploads. Courses
 * ("courses", by RweCourseId) and tests ("tests", by CourseTestId, with the score of each option
 * and the score needed to pass) are seeded; attempts, results, completed pre-tests, learning
 * progress, selfies and WhatsApp share counts are kept per user.
 */
class CourseApi {

    /** How the app joins the answers of a multiple-choice question. */
    static final String ANSWER_SEPARATOR = "##$$99$$##";

    static void register() {
        route("RweCourseTest/GetCourseContents", true, c -> {
            JsonObject course = find("courses", "RweCourseId", c.q("RweCourseId"));
            return course == null ? fail("No course " + c.q("RweCourseId") + ".") : ok(course);
        });
        route("RweCourseTest/GetTestContents", true, CourseApi::testContents);
        route("Module/AddRweUserToModule", true, c -> {
            if (ModuleApi.module(c.s("ModuleId")) == null) {
                return fail("No module " + c.s("ModuleId") + ".");
            }
            String rweUserId = ModuleApi.rweUserId(c.user);
            if (ModuleApi.stateOf(rweUserId, c.s("ModuleId")).equals(ModuleApi.NEW)) {
                ModuleApi.setState(rweUserId, c.s("ModuleId"), ModuleApi.LEARNING);
            }
            return ok(null);
        });
        route("Module/AddRweUserToTest", true, CourseApi::addUserToTest);
        route("Module/AddRweUserTestResponse", true, CourseApi::testResponse);
        route("Module/UpdateIsPreTestComplete", true, c -> {
            if (ModuleApi.module(c.s("ModuleId")) == null) {
                return fail("No module " + c.s("ModuleId") + ".");
            }
            perUser("preTestsCompleted", c);
            return ok(null);
        });
        route("Module/UpdateLearningPercentage", true, c -> {
            JsonObject progress = perUser("learningProgress", c);
            progress.addProperty("Percentage", c.s("Percentage"));
            return ok(null);
        });
        route("Module/UpdateWhatsAppShareData", true, c -> {
            JsonObject shares = perUser("whatsAppShares", c);
            shares.addProperty("ShareCount", count(shares, "ShareCount") + Integer.parseInt(c.s("ShareCount")));
            shares.addProperty("MembersCount", count(shares, "MembersCount") + Integer.parseInt(c.s("MembersCount")));
            return ok(null);
        });
        route("RweCourseTest/SaveCourseSelfieResponse", true, c -> {
            if (c.s("SlideId").isEmpty() || c.s("ImagePath").isEmpty()) {
                return fail("The slide and the photo are needed.");
            }
            JsonObject selfie = c.json.deepCopy();
            selfie.addProperty("CourseResponseId", StubServer.nextId("courseResponse"));
            selfie.addProperty("RweUserId", ModuleApi.rweUserId(c.user));
            array("courseSelfies").add(selfie);
            return ok(selfie);
        });
        route("Attachment/UploadFiles", false, c -> {
            byte[] file = c.parts.get("file");
            if (file == null || file.length == 0) {
                return fail("No file was sent.");
            }
            JsonObject attachment = new JsonObject();
            attachment.addProperty("AttachmentLocation", StubServer.store("upload-" + StubServer.nextId("upload") + ".JPEG", file));
            attachment.addProperty("Type", c.q("Type"));
            JsonArray data = new JsonArray();
            data.add(attachment);
            return ok(data);
        });
    }

    /** The row of the array for the user and the module, or null. */
    static JsonObject ofUser(String arrayName, String rweUserId, String moduleId) {
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("RweUserId").getAsString().equals(rweUserId) && o.get("ModuleId").getAsString().equals(moduleId)) {
                return o;
            }
        }
        return null;
    }

    /** The row of the array for the caller and the module of the body, made when missing. */
    static JsonObject perUser(String arrayName, StubServer.Call c) {
        String rweUserId = ModuleApi.rweUserId(c.user);
        JsonObject o = ofUser(arrayName, rweUserId, c.s("ModuleId"));
        if (o != null) {
            return o;
        }
        o = new JsonObject();
        o.addProperty("RweUserId", rweUserId);
        o.addProperty("ModuleId", c.s("ModuleId"));
        array(arrayName).add(o);
        return o;
    }

    static int count(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /**
     * A test as the app reads it: the community ids of the module whose own test it is (a
     * community test holds them already), no pass mark.
     */
    static JsonElement testContents(StubServer.Call c) {
        JsonObject test = find("tests", "CourseTestId", c.q("CourseTestId"));
        if (test == null) {
            return fail("No test " + c.q("CourseTestId") + ".");
        }
        JsonObject data = test.deepCopy();
        data.remove("PassingScore");
        JsonObject module = moduleOfTest(c.q("CourseTestId"));
        for (String key : new String[]{"CommunityCourseId", "CommunityCoursePreTestId", "CommunityCoursePostTestId"}) {
            if (module != null) {
                data.addProperty(key, module.get(key).getAsString());
            }
        }
        return ok(data);
    }

    static JsonObject moduleOfTest(String courseTestId) {
        for (JsonElement e : array("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("CourseTestId").getAsString().equals(courseTestId) || m.get("CoursePreTestId").getAsString().equals(courseTestId)) {
                return m;
            }
        }
        return null;
    }

    /** The user's attempts at a test. */
    static int attempts(String rweUserId, String courseTestId) {
        int n = 0;
        for (JsonElement e : array("testAttempts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("RweUserId").getAsString().equals(rweUserId) && a.get("CourseTestId").getAsString().equals(courseTestId)) {
                n++;
            }
        }
        return n;
    }

    static boolean limited(String numberOfAttempts) {
        return !numberOfAttempts.isEmpty() && !numberOfAttempts.equals("null") && !numberOfAttempts.equals("999999");
    }

    /** The attempts left at the module's test, as the module lists give them. */
    static String availableAttempts(String rweUserId, JsonObject module) {
        String allowed = module.get("NumberOfAttempts").getAsString();
        if (!limited(allowed)) {
            return allowed;
        }
        return "" + Math.max(0, Integer.parseInt(allowed) - attempts(rweUserId, module.get("CourseTestId").getAsString()));
    }

    /**
     * Starts an attempt at a test (the module's pre-test or its test). Attempts at the module's
     * test are limited by its NumberOfAttempts; starting one makes the module evaluated until a
     * passed result makes it complete.
     */
    static JsonElement addUserToTest(StubServer.Call c) {
        JsonObject module = ModuleApi.module(c.s("ModuleId"));
        String courseTestId = c.s("CourseTestId");
        if (module == null || find("tests", "CourseTestId", courseTestId) == null) {
            return fail("No test " + courseTestId + " in module " + c.s("ModuleId") + ".");
        }
        String rweUserId = ModuleApi.rweUserId(c.user);
        boolean moduleTest = courseTestId.equals(module.get("CourseTestId").getAsString());
        String allowed = module.get("NumberOfAttempts").getAsString();
        int done = attempts(rweUserId, courseTestId);
        if (moduleTest && limited(allowed) && done >= Integer.parseInt(allowed)) {
            return fail("You have no attempts left for this test.");
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("RweTestId", "" + StubServer.nextId("rweTest"));
        attempt.addProperty("RweUserId", rweUserId);
        attempt.addProperty("ModuleId", c.s("ModuleId"));
        attempt.addProperty("CourseTestId", courseTestId);
        attempt.addProperty("AttemptNumber", "" + (done + 1));
        array("testAttempts").add(attempt);
        if (moduleTest && !ModuleApi.stateOf(rweUserId, c.s("ModuleId")).equals(ModuleApi.COMPLETE)) {
            ModuleApi.setState(rweUserId, c.s("ModuleId"), ModuleApi.EVALUATED);
        }
        JsonObject data = new JsonObject();
        data.addProperty("RweTestId", attempt.get("RweTestId").getAsString());
        data.addProperty("NumberOfAttempts", allowed);
        data.addProperty("AttemptNumber", attempt.get("AttemptNumber").getAsString());
        return ok(data);
    }

    /**
     * Scores the answers against the seeded option scores: a single choice scores its option, a
     * multiple choice the sum of its options unless one of them scores nothing, a question that
     * is not evaluated nothing. A passed module test completes the module, a failed one leaves it
     * evaluated.
     */
    static JsonElement testResponse(StubServer.Call c) {
        JsonObject test = find("tests", "CourseTestId", c.s("CourseTestId"));
        JsonArray answers = c.json.has("ListTestResponse") ? c.json.getAsJsonArray("ListTestResponse") : new JsonArray();
        if (test == null || answers.size() == 0) {
            return fail("No answers to test " + c.s("CourseTestId") + ".");
        }
        String rweUserId = ModuleApi.rweUserId(c.user);
        String rweTestId = answers.get(0).getAsJsonObject().get("RweTestId").getAsString();
        JsonObject attempt = find("testAttempts", "RweTestId", rweTestId);
        if (attempt == null || !attempt.get("RweUserId").getAsString().equals(rweUserId)
                || !attempt.get("CourseTestId").getAsString().equals(c.s("CourseTestId")) || attempt.has("Status")) {
            return fail("This test was not started or is already submitted.");
        }
        double result = 0, total = 0;
        for (JsonElement e : test.getAsJsonArray("lstRweTestQuestionsModel")) {
            JsonObject question = e.getAsJsonObject();
            if (question.get("IsEvalQuestion").getAsInt() != 1) {
                continue;
            }
            JsonObject content = question.getAsJsonArray("lstRweTestQuestionContentModel").get(0).getAsJsonObject();
            boolean multi = question.get("QuestionType").getAsString().equals("MultiMCQ");
            List<String> chosen = Arrays.asList(answerText(answers, content.get("QuestionContentId").getAsString()).split(java.util.regex.Pattern.quote(ANSWER_SEPARATOR)));
            double best = 0, sum = 0, score = 0;
            boolean wrongChosen = false;
            for (JsonElement o : content.getAsJsonArray("lstRweTestOptionsModel")) {
                double optionScore = o.getAsJsonObject().get("Score").getAsDouble();
                best = Math.max(best, optionScore);
                sum += Math.max(0, optionScore);
                if (chosen.contains(o.getAsJsonObject().get("OptionText").getAsString())) {
                    score += optionScore;
                    wrongChosen |= optionScore <= 0;
                }
            }
            total += multi ? sum : best;
            result += multi && wrongChosen ? 0 : score;
        }
        String status = result >= test.get("PassingScore").getAsDouble() ? "Passed" : "Failed";
        attempt.addProperty("ResultScore", number(result));
        attempt.addProperty("TotalScore", number(total));
        attempt.addProperty("Status", status);
        attempt.add("ListTestResponse", answers);
        JsonObject module = ModuleApi.module(c.s("ModuleId"));
        if (module != null && module.get("CourseTestId").getAsString().equals(c.s("CourseTestId"))) {
            ModuleApi.setState(rweUserId, c.s("ModuleId"), status.equals("Passed") ? ModuleApi.COMPLETE : ModuleApi.EVALUATED);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ResultScore", number(result));
        data.addProperty("TotalScore", number(total));
        data.addProperty("Status", status);
        return ok(data);
    }

    /** The answer given to a question ("" when none). */
    static String answerText(JsonArray answers, String questionContentId) {
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("QuestionContentId") && a.get("QuestionContentId").getAsString().equals(questionContentId)
                    && a.has("TestResponseTextModel") && a.getAsJsonObject("TestResponseTextModel").has("MainResponseText")) {
                return a.getAsJsonObject("TestResponseTextModel").get("MainResponseText").getAsString();
            }
        }
        return "";
    }

    static String number(double d) {
        return d == Math.rint(d) ? "" + (long) d : "" + d;
    }
}
