// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.array;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in server: sign-in, the session token, passcode and the client licence.
 */
class AccountApi {

    static void register() {
        route("Account/Login", false, AccountApi::login);
        route("Account/ResetPassword", true, c -> {
            if (!c.user.get("Password").getAsString().equals(c.s("OldPassword"))) {
                return fail("The old passcode is wrong.");
            }
            if (!c.s("NewPassword").equals(c.s("ConfirmPassword"))) {
                return fail("The new passcode and its confirmation differ.");
            }
            c.user.addProperty("Password", c.s("NewPassword"));
            return StubServer.envelope(true, "Your passcode has been changed.", null);
        });
        route("Account/GetUserLanguageId", true, c -> ok(details(c.user).get("LanguageId")));
        route("account/RemoveDeviceId", true, c -> {
            c.user.addProperty("DeviceId", "");
            c.user.remove("Token");
            return ok(null);
        });
        route("Account/ValidateMobileNumber", false, c -> StubServer.find("users", "Username", c.s("PhoneNumber")) == null
                ? fail("This mobile number is not registered with your organisation.") : ok(null));
        // The licence server always refuses.
        route("Client/GetLicenseDetailByClientId", true, c -> fail("No licence is held for this client."));
    }

    static JsonObject details(JsonObject user) {
        return user.getAsJsonObject("userdetails");
    }

    static JsonObject userByToken(String token) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("Token") && u.get("Token").getAsString().equals(token)) {
                return u;
            }
        }
        return null;
    }

    static JsonElement login(StubServer.Call c) {
        JsonObject user = StubServer.find("users", "Username", c.s("Username"));
        // A number that the organisation registered has no passcode until its user signs up: the
        // first sign-in sets it.
        if (user != null && user.get("Password").isJsonNull()) {
            user.addProperty("Password", c.s("Password"));
        }
        if (user == null || !user.get("Password").getAsString().equals(c.s("Password"))) {
            return fail("The user name or passcode is wrong.");
        }
        user.addProperty("Token", StubServer.newToken());
        user.addProperty("DeviceId", c.s("DeviceId"));
        JsonObject data = new JsonObject();
        data.addProperty("token", user.get("Token").getAsString());
        data.addProperty("expiresDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        JsonArray roles = new JsonArray();
        roles.add(user.get("Role"));
        data.add("Roles", roles);
        JsonObject details = details(user).deepCopy();
        details.addProperty("BaseURL", StubServer.BASE_URL);
        data.add("userdetails", details);
        return ok(data);
    }
}
