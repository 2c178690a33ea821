/*
 * Part of the stand-in web service (see StubServer): the methods for appointments, summary, history, cancel, rating, emergency, messages.
 *
 * Everything is computed from the shared `appointments` table. The signed-in user is the one named by pemail:
 * a doctor ("dokter") owns the appointments with his kode_dr; anyone else owns the ones he booked (email) and
 * the ones of his own MR id or of the patients he owns (patients.owner). Upcoming means a visit date
 * (tgl_kunjungan) of today or later, past means before today. Emergency records belong to the user's MR ids
 * (own and owned patients'), sent messages to the user who sent them (pemail).
 */
package com.obbevio.bluespider.hermina.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class AppointmentMethods {
    static void register(StubServer server) {
        server.on("Get_Master_Data", "appointment upcoming branch", call -> branches(server, call, true));
        server.on("Get_Master_Data", "appointment pas branch", call -> branches(server, call, false));
        server.on("Get_Master_Data", "appointment upcoming detail", call -> doctors(server, call, true));
        server.on("Get_Master_Data", "appointment pas detail", call -> doctors(server, call, false));
        server.on("Get_Master_Data", "appointment upcoming pasien", call -> patients(server, call, true));
        server.on("Get_Master_Data", "appointment pas pasien", call -> patients(server, call, false));
        server.on("Get_Master_Data", "appointment summary", call -> summary(server, call));
        server.on("Get_Master_Data", "history upcoming new3", call -> history(server, call, true));
        server.on("Get_Master_Data", "history pas new3", call -> history(server, call, false));
        server.on("Cancel_Appointment", null, call -> cancel(server, call));
        server.on("Get_Master_Data", "save_rating", call -> saveRating(server, call));
        server.on("Get_Master_Data", "rating dokter", call -> doctorRating(server, call.get("pwhere2")));
        server.on("Get_Master_Data", "emergency history", call -> page(call, owned(server, call, server.table("emergencies"))));
        server.on("Update_Data", "insert send message", call -> sendMessage(server, call));
        server.on("Get_Master_Data", "send message history", call -> page(call, reversed(sent(server, call))));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static JSONObject find(JSONArray table, String key, String value) throws Exception {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).optString(key).equals(value)) {
                return table.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONArray result(String text) throws Exception {
        return new JSONArray().put(new JSONObject().put("result", text));
    }

    /** The MR ids of the user named by pemail: his own and those of the patients he owns. */
    static List<String> mrIds(StubServer server, String email) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONObject user = find(server.table("users"), "email", email);
        if (user != null && !user.optString("mr_id").isEmpty()) {
            ids.add(user.optString("mr_id"));
        }
        JSONArray patients = server.table("patients");
        for (int i = 0; i < patients.length(); i++) {
            if (patients.getJSONObject(i).optString("owner").equals(email)) {
                ids.add(patients.getJSONObject(i).optString("mr_id"));
            }
        }
        return ids;
    }

    /** The rows of a table whose mr_id is one of the user's. */
    static List<JSONObject> owned(StubServer server, StubServer.Call call, JSONArray table) throws Exception {
        List<String> ids = mrIds(server, call.get("pemail"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            if (ids.contains(table.getJSONObject(i).optString("mr_id"))) {
                rows.add(table.getJSONObject(i));
            }
        }
        return rows;
    }

    /** The messages the user named by pemail sent. */
    static List<JSONObject> sent(StubServer server, StubServer.Call call) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : DoctorMethods.rows(server.table("messages"))) {
            if (row.optString("email").equals(call.get("pemail"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static List<JSONObject> reversed(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            out.add(0, row);
        }
        return out;
    }

    /** The user's appointments, upcoming or past, by visit date (upcoming soonest first, past latest first). */
    static List<JSONObject> appointments(StubServer server, StubServer.Call call, boolean upcoming) throws Exception {
        String email = call.get("pemail");
        JSONObject user = find(server.table("users"), "email", email);
        List<String> ids = mrIds(server, email);
        List<JSONObject> rows = new ArrayList<>();
        JSONArray table = server.table("appointments");
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.getJSONObject(i);
            boolean mine = user != null && "dokter".equals(user.optString("userlevel"))
                    ? row.optString("kode_dr").equals(user.optString("kode_dr"))
                    : row.optString("email").equals(email) || ids.contains(row.optString("mr_id"));
            if (mine && (row.optString("tgl_kunjungan").compareTo(today()) >= 0) == upcoming) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> (a.optString("tgl_kunjungan") + a.optString("waktu_kunjungan")).compareTo(b.optString("tgl_kunjungan") + b.optString("waktu_kunjungan")));
        return upcoming ? rows : reversed(rows);
    }

    /** One page of rows: pwhere3 is the page (from 1), pwhere4 the rows per page. */
    static JSONArray page(StubServer.Call call, List<JSONObject> rows) {
        int page = Integer.parseInt(call.get("pwhere3").isEmpty() ? "1" : call.get("pwhere3"));
        int count = Integer.parseInt(call.get("pwhere4").isEmpty() ? "10" : call.get("pwhere4"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    static JSONArray branches(StubServer server, StubServer.Call call, boolean upcoming) throws Exception {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject row : appointments(server, call, upcoming)) {
            counts.merge(row.optString("BRANCH_CODE"), 1, Integer::sum);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JSONObject branch = find(server.table("branches"), "BRANCH_CODE", entry.getKey());
            rows.add(new JSONObject().put("NO", String.valueOf(rows.size() + 1)).put("BRANCH_CODE", entry.getKey())
                    .put("BRANCH_NAME", branch == null ? entry.getKey() : branch.optString("BRANCH_NAME")).put("TOTAL_APP", String.valueOf(entry.getValue())));
        }
        return page(call, rows);
    }

    /** The doctors of branch pwhere1 with the user's appointment counts; each row names the method of its patient list. */
    static JSONArray doctors(StubServer server, StubServer.Call call, boolean upcoming) throws Exception {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject row : appointments(server, call, upcoming)) {
            if (row.optString("BRANCH_CODE").equals(call.get("pwhere1"))) {
                counts.merge(row.optString("kode_dr"), 1, Integer::sum);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JSONObject doctor = find(server.table("doctors"), "kode_dr", entry.getKey());
            if (doctor == null) {
                continue;
            }
            rows.add(new JSONObject().put("NO", String.valueOf(rows.size() + 1)).put("image_doctor", doctor.optString("image_doctor"))
                    .put("id_doctor", entry.getKey()).put("nama_doctor", doctor.optString("doktername")).put("count_appointment", String.valueOf(entry.getValue()))
                    .put("rating", rating(server, doctor)).put("notes", doctor.optString("notes")).put("notes2", doctor.optString("notes2"))
                    .put("notes3", doctor.optString("notes3")).put("notes4", doctor.optString("notes4")).put("BRANCH_CODE", call.get("pwhere1"))
                    .put("poliklinikid", doctor.optString("poliklinikid")).put("method", upcoming ? "appointment upcoming pasien" : "appointment pas pasien"));
        }
        return page(call, rows);
    }

    /** The patients with the user's appointments at doctor pwhere5 in branch pwhere1. */
    static JSONArray patients(StubServer server, StubServer.Call call, boolean upcoming) throws Exception {
        Map<String, JSONObject> patients = new LinkedHashMap<>();
        for (JSONObject row : appointments(server, call, upcoming)) {
            if (row.optString("BRANCH_CODE").equals(call.get("pwhere1")) && row.optString("kode_dr").equals(call.get("pwhere5"))
                    && !patients.containsKey(row.optString("mr_id"))) {
                JSONObject patient = find(server.table("patients"), "mr_id", row.optString("mr_id"));
                patients.put(row.optString("mr_id"), new JSONObject().put("NO", String.valueOf(patients.size() + 1))
                        .put("image_pasien", patient == null ? "" : patient.optString("photo")).put("mrid_pasien", row.optString("mr_id"))
                        .put("nama_pasien", row.optString("nm_pasien")));
            }
        }
        return page(call, new ArrayList<>(patients.values()));
    }

    /** Every branch with the user's appointments of today and of this month. */
    static JSONArray summary(StubServer server, StubServer.Call call) throws Exception {
        List<JSONObject> mine = appointments(server, call, true);
        mine.addAll(appointments(server, call, false));
        List<JSONObject> rows = new ArrayList<>();
        JSONArray branches = server.table("branches");
        for (int i = 0; i < branches.length(); i++) {
            String code = branches.getJSONObject(i).optString("BRANCH_CODE");
            int today = 0, month = 0;
            for (JSONObject row : mine) {
                if (row.optString("BRANCH_CODE").equals(code) && row.optString("tgl_kunjungan").startsWith(today().substring(0, 7))) {
                    month++;
                    today += row.optString("tgl_kunjungan").equals(today()) ? 1 : 0;
                }
            }
            rows.add(new JSONObject().put("BRANCH_CODE", code).put("BRANCH_NAME", branches.getJSONObject(i).optString("BRANCH_NAME"))
                    .put("TODAY", String.valueOf(today)).put("MONTH TODAY", String.valueOf(month)));
        }
        return page(call, rows);
    }

    static JSONArray history(StubServer server, StubServer.Call call, boolean upcoming) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : appointments(server, call, upcoming)) {
            JSONObject doctor = find(server.table("doctors"), "kode_dr", row.optString("kode_dr"));
            JSONObject branch = find(server.table("branches"), "BRANCH_CODE", row.optString("BRANCH_CODE"));
            JSONObject poli = null;
            JSONArray polyclinics = server.table("polyclinics");
            for (int i = 0; i < polyclinics.length(); i++) {
                if (polyclinics.getJSONObject(i).optString("poliklinikid").equals(row.optString("poliklinikid"))) {
                    poli = polyclinics.getJSONObject(i);
                }
            }
            rows.add(new JSONObject().put("ID", row.optString("ID")).put("no_mr", row.optString("mr_id"))
                    .put("image_doctor", doctor == null ? "" : doctor.optString("image_doctor")).put("kode_dr", row.optString("kode_dr"))
                    .put("doktername", doctor == null ? "" : doctor.optString("doktername")).put("tgl_app", row.optString("tgl_app"))
                    .put("tgl_kunjungan", row.optString("tgl_kunjungan")).put("waktu_kunjungan", row.optString("waktu_kunjungan"))
                    .put("poliklinikid", row.optString("poliklinikid")).put("poliklinikname", poli == null ? "" : poli.optString("poliklinikname"))
                    .put("nilai", row.optString("nilai").isEmpty() ? "0.0" : row.optString("nilai")).put("BRANCH_CODE", row.optString("BRANCH_CODE"))
                    .put("BRANCH_NAME", branch == null ? "" : branch.optString("BRANCH_NAME")).put("hari", row.optString("hari"))
                    .put("REQUEST_TIME", row.optString("waktu_kunjungan")).put("urut", row.optString("urut")).put("nm_pasien", row.optString("nm_pasien"))
                    .put("email", row.optString("email")).put("info", DoctorMethods.note(DoctorMethods.setting(server, "Type of Appointment", new String[] {row.optString("BRANCH_CODE"),
                            row.optString("kode_dr"), row.optString("poliklinikid"), row.optString("hari"), row.optString("SHIFT_ID")}, ""))));
        }
        return page(call, rows);
    }

    /** parameter_var: "Cancel Appointment||mrId|ID|poli|doctor|date|time|queue number"; an upcoming visit is removed. */
    static JSONArray cancel(StubServer server, StubServer.Call call) throws Exception {
        String[] fields = call.get("parameter_var").split("\\|\\|", 2)[1].split("\\|", -1);
        JSONArray table = server.table("appointments");
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (row.optString("ID").equals(fields[1]) && row.optString("mr_id").equals(fields[0])) {
                if (row.optString("tgl_kunjungan").compareTo(today()) < 0) {
                    return result("The appointment has already passed");
                }
                table.remove(i);
                return result("success");
            }
        }
        return result("Appointment not found");
    }

    /** pwhere6 is the visit ID; pwhere5, pwhere7 and pwhere8 are the three ratings. */
    static JSONArray saveRating(StubServer server, StubServer.Call call) throws Exception {
        JSONObject row = find(server.table("appointments"), "ID", call.get("pwhere6"));
        if (row == null || row.optString("tgl_kunjungan").compareTo(today()) >= 0) {
            return result("Appointment not found");
        }
        row.put("nilai", call.get("pwhere5")).put("nilai2", call.get("pwhere7")).put("nilai3", call.get("pwhere8"));
        return result("*Success*");
    }

    /** The mean of each of the three ratings of doctor code over his rated visits. */
    static JSONArray doctorRating(StubServer server, String code) throws Exception {
        float[] sum = new float[3];
        int rated = 0;
        JSONArray table = server.table("appointments");
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (row.optString("kode_dr").equals(code) && !row.optString("nilai").isEmpty()) {
                sum[0] += Float.parseFloat(row.optString("nilai"));
                sum[1] += Float.parseFloat(row.optString("nilai2", row.optString("nilai")));
                sum[2] += Float.parseFloat(row.optString("nilai3", row.optString("nilai")));
                rated++;
            }
        }
        JSONArray out = new JSONArray();
        if (rated > 0) {
            out.put(new JSONObject().put("nilai", String.valueOf(sum[0] / rated)).put("nilai2", String.valueOf(sum[1] / rated)).put("nilai3", String.valueOf(sum[2] / rated)));
        }
        return out;
    }

    /** The doctor's rating: the mean of his held ratings, or his listed figure while he has none. */
    static String rating(StubServer server, JSONObject doctor) throws Exception {
        JSONArray means = doctorRating(server, doctor.optString("kode_dr"));
        if (means.length() == 0) {
            return doctor.optString("rating");
        }
        JSONObject mean = means.getJSONObject(0);
        return String.valueOf((Float.parseFloat(mean.getString("nilai")) + Float.parseFloat(mean.getString("nilai2")) + Float.parseFloat(mean.getString("nilai3"))) / 3);
    }

    /** pemail and pdata3 the sender's e-mail and password, pdata1 his MR id, pdata2 recipient group, pdata4 text, pdata9 Base64 photo. */
    static JSONArray sendMessage(StubServer server, StubServer.Call call) throws Exception {
        JSONObject user = find(server.table("users"), "email", call.get("pemail"));
        if (user == null || !user.optString("password").equals(call.get("pdata3"))) {
            return result("Wrong password");
        }
        JSONArray messages = server.table("messages");
        messages.put(new JSONObject().put("ID", String.valueOf(messages.length() + 1)).put("email", call.get("pemail")).put("mr_id", call.get("pdata1"))
                .put("type", call.get("pdata2")).put("message", call.get("pdata4"))
                .put("date_message", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())).put("image", call.get("pdata9")));
        return result("success");
    }
}
