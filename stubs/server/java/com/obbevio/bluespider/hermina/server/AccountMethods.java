/*
 * Part of the stand-in web service (see StubServer): the methods for sign-in, registration, OTP, forgotten password, settings and notifications.
 * Codes the real service would send by SMS or e-mail go into the tables otp_outbox and mail_outbox.
 */
package com.obbevio.bluespider.hermina.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

class AccountMethods {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.on("Check_Login_Mobile_User", "check", call -> {
            JSONObject user = find(server.table("users"), "email", call.get("pemail"));
            String result = user == null ? "Email is not registered"
                    : !user.getString("password").equals(call.get("ppasword")) ? "Wrong password"
                    : !user.optBoolean("active") ? "Account is not active yet: verify the OTP first" : "Login Success";
            JSONObject reply = new JSONObject().put("result", result);
            if (user != null && result.equals("Login Success")) {
                for (String key : new String[]{"name", "phone", "dob", "photo", "userlevel", "notes", "notes2", "notes3", "notes4", "alert", "payment", "login_by", "mr_id"}) {
                    reply.put(key, user.optString(key));
                }
            }
            return new JSONArray().put(reply);
        });

        // the patients of one MR ID, after the heading row the spinner starts with
        server.on("Get_Master_Data", "Cek master Pasien untuk mobile pasien new", call -> {
            JSONArray reply = new JSONArray().put(new JSONObject().put("nm_pasien", "Choose Pasien")
                    .put("alamat", "").put("branchcode", "").put("cust_appid", "").put("j_kelamin", ""));
            JSONArray patients = server.table("patients");
            for (int i = 0; i < patients.length(); i++) {
                JSONObject p = patients.getJSONObject(i);
                if (p.getString("mr_id").equals(call.get("pwhere1"))) {
                    JSONObject branch = find(server.table("branches"), "BRANCH_NAME", p.optString("CabangVisit"));
                    reply.put(new JSONObject().put("nm_pasien", p.getString("name")).put("alamat", p.optString("AlamatPasien"))
                            .put("branchcode", branch == null ? p.optString("CabangVisit") : branch.getString("BRANCH_CODE"))
                            .put("cust_appid", p.optString("owner")).put("j_kelamin", p.optString("sexpasien").equals("1") ? "P" : "L"));
                }
            }
            return reply.length() > 1 ? reply : "MR ID " + call.get("pwhere1") + " is not found";
        });

        StubServer.Method signUp = call -> {
            JSONArray users = server.table("users");
            String email = call.get("pemail");
            if (find(users, "email", email) != null) {
                return "Email " + email + " is already registered";
            }
            String mrId = call.get("pmr_id");
            if (call.get("pmethod").equals("Create Existing")) {
                JSONObject patient = find(server.table("patients"), "mr_id", mrId);
                if (patient == null) {
                    return "MR ID " + mrId + " is not found";
                }
                if (patient.optString("owner").isEmpty()) {
                    patient.put("owner", email);
                }
            }
            users.put(new JSONObject().put("email", email).put("password", call.get("ppasword")).put("name", call.get("pname"))
                    .put("phone", call.get("pphone")).put("mr_id", mrId).put("dob", "").put("photo", "").put("userlevel", "pasien")
                    .put("notes", "").put("notes2", "").put("notes3", "").put("notes4", "").put("alert", "1").put("payment", "")
                    .put("login_by", "by email").put("active", false));
            sendOtp(server, email, call.get("pphone"), "Success Active Account");
            return "*Success*";
        };
        server.on("Create_Update_Mobile_User", "Create New", signUp);
        server.on("Create_Update_Mobile_User", "Create Existing", signUp);

        // a new password, sent by e-mail
        server.on("Create_Update_Mobile_User", "forgetpassword", call -> {
            JSONObject user = find(server.table("users"), "email", call.get("pemail"));
            if (user == null) {
                return "Email is not registered";
            }
            user.put("password", String.format("%08d", RANDOM.nextInt(100000000)));
            server.table("mail_outbox").put(new JSONObject().put("email", user.getString("email")).put("password", user.getString("password")));
            return "*Success*";
        });

        // the code sent by sendOtp: activates the account or changes its phone
        server.on("Update_Data", "update otp", call -> {
            JSONArray outbox = server.table("otp_outbox");
            for (int i = 0; i < outbox.length(); i++) {
                JSONObject otp = outbox.getJSONObject(i);
                if (otp.getString("otp").equals(call.get("pwhere1"))) {
                    outbox.remove(i);
                    JSONObject user = find(server.table("users"), "email", otp.getString("email"));
                    if (otp.getString("type").equals("Success Active Account")) {
                        user.put("active", true);
                    } else {
                        user.put("phone", otp.getString("phone"));
                    }
                    return new JSONArray().put(new JSONObject().put("result", "success").put("email", user.getString("email")).put("type", otp.getString("type")));
                }
            }
            return new JSONArray().put(new JSONObject().put("result", "Wrong OTP code").put("email", "").put("type", ""));
        });
        registerSettings(server);
    }

    static void registerSettings(StubServer server) {
        server.on("Create_Update_Mobile_User", "changepassword", call -> {
            JSONObject user = signedIn(server, call);
            if (user == null) {
                return "Wrong old password";
            }
            user.put("password", call.get("pnewpasword"));
            return "*Success*";
        });

        server.on("Create_Update_Mobile_User", "changeprofile new", call -> {
            JSONObject user = signedIn(server, call);
            if (user == null) {
                return "Wrong password";
            }
            user.put("name", call.get("pname")).put("notes", call.get("pabout")).put("notes2", call.get("pmedical_education"))
                    .put("notes3", call.get("pfellowship")).put("notes4", call.get("porganization"));
            if (user.optString("mr_id").isEmpty()) {
                user.put("mr_id", call.get("pmr_id"));
            }
            if (!call.get("pphoto").isEmpty()) {
                user.put("photo", call.get("pphoto"));
            }
            return "*Success*";
        });

        // the new number is taken once its OTP comes back through "update otp"
        server.on("Create_Update_Mobile_User", "changephone", call -> {
            JSONObject user = find(server.table("users"), "email", call.get("pemail"));
            if (user == null) {
                return "Email is not registered";
            }
            sendOtp(server, user.getString("email"), call.get("pphone"), "Success Change Phone");
            return "*Success*";
        });

        // the new address takes effect once confirmed from the mail in mail_outbox
        server.on("Create_Update_Mobile_User", "changeemail", call -> {
            JSONObject user = signedIn(server, call);
            if (user == null) {
                return "Wrong password";
            }
            if (find(server.table("users"), "email", call.get("pnewemail")) != null) {
                return "Email " + call.get("pnewemail") + " is already registered";
            }
            server.table("mail_outbox").put(new JSONObject().put("email", call.get("pnewemail")).put("confirm_for", user.getString("email")));
            return "*Success*";
        });

        server.on("Create_Update_Mobile_User", "changealert", call -> {
            JSONObject user = find(server.table("users"), "email", call.get("pemail"));
            if (user == null) {
                return "Email is not registered";
            }
            user.put("alert", call.get("pinterval"));
            return "*Success*";
        });

        // one page (pwhere3, counted from 1) of pwhere4 notifications of the user, newest first
        server.on("Get_Master_Data", "notification", call -> {
            JSONArray all = server.table("notifications");
            JSONArray mine = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).getString("email").equalsIgnoreCase(call.get("pemail"))) {
                    mine.put(all.getJSONObject(i));
                }
            }
            int count = Integer.parseInt(call.get("pwhere4"));
            int from = (Integer.parseInt(call.get("pwhere3")) - 1) * count;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + count, mine.length()); i++) {
                JSONObject n = mine.getJSONObject(i);
                page.put(new JSONObject().put("NO", String.valueOf(i + 1)).put("date_message", n.getString("date_message")).put("message", n.getString("message")));
            }
            return page;
        });
    }

    /** The user of pemail when ppasword is its password, else null. */
    static JSONObject signedIn(StubServer server, StubServer.Call call) throws Exception {
        JSONObject user = find(server.table("users"), "email", call.get("pemail"));
        return user != null && user.getString("password").equals(call.get("ppasword")) ? user : null;
    }

    /** Puts a new OTP for the account into otp_outbox, the stand-in for the SMS. */
    static void sendOtp(StubServer server, String email, String phone, String type) throws Exception {
        server.table("otp_outbox").put(new JSONObject().put("email", email).put("phone", phone)
                .put("otp", String.format("%06d", RANDOM.nextInt(1000000))).put("type", type));
    }

    static JSONObject find(JSONArray table, String key, String value) throws Exception {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).optString(key).equalsIgnoreCase(value)) {
                return table.getJSONObject(i);
            }
        }
        return null;
    }
}
