/*
 * Part of the stand-in web service (see StubServer): the methods for patients of a user: look-up, list, create, edit, delete, payment.
 */
package com.obbevio.bluespider.hermina.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PatientMethods {
    /** The fields of a patient as the forms send them (p + name), except the few stored under another name. */
    static final String[] FIELDS = {"noid", "TempatLahirPasien", "WargaNegaraPasien", "GolonganDarahPasien", "AgamaPasien",
            "PendidikanPasien", "PekerjaanPasien", "TlpKantorPasien", "EmailKantor", "AlamatPasien", "KelurahanPasien",
            "KecamatanPasien", "KabupatenPasien", "ProvinsiPasien", "TelpPasien", "HP1", "HP2", "EmailPasien",
            "StatusPernikahan", "NamaIstriatausuami", "NamaAyah", "NamaIbu", "NoIDEcon", "NamaEcon", "Relasi", "TempatLahir",
            "AlamatEcon", "TeleponRumahEcon", "HP1Econ", "HP2Econ", "PendidikanEcon", "PekerjaanEcon", "JenisPembayaran"};

    static void register(StubServer server) {
        // one page (pwhere3, of pwhere4 rows) of the user's patients whose name or MR ID holds pwhere1;
        // in "List New Patient" mode (pwhere2) only those still waiting for an MR ID (it starts with 9)
        server.on("Get_Master_Data", "data patient mobileuser", call -> {
            String search = call.get("pwhere1").equals("{-BLANK-}") ? "" : call.get("pwhere1").toLowerCase();
            JSONArray rows = new JSONArray();
            for (JSONObject patient : rows(server.table("patients"))) {
                if (!patient.getString("owner").equals(call.get("pemail"))
                        || call.get("pwhere2").equals("List New Patient") && !patient.getString("mr_id").startsWith("9")
                        || !(patient.getString("name").toLowerCase().contains(search) || patient.getString("mr_id").contains(search))) {
                    continue;
                }
                rows.put(new JSONObject().put("ID", patient.getString("ID")).put("image_pasien", patient.getString("photo"))
                        .put("mrid_pasien", patient.getString("mr_id")).put("nama_pasien", patient.getString("name"))
                        .put("age_pasien", age(patient.getString("dobpasien"))).put("payment_pasien", patient.getString("JenisPembayaran"))
                        .put("cabangvisit_pasien", patient.getString("CabangVisit")));
            }
            return page(rows, call.get("pwhere3"), call.get("pwhere4"));
        });
        // the look-up by MR ID ("Cek master Pasien untuk mobile pasien new") is served by AccountMethods
        server.on("Create_Update_Mobile_Pasien_New2", "Create new", call -> {
            String mrId = call.get("pmrid");
            if (!mrId.isEmpty()) {
                if (master(server, mrId) == null) {
                    return result("MR ID not found");
                }
                for (JSONObject patient : rows(server.table("patients"))) {
                    if (patient.getString("owner").equals(call.get("pemail")) && patient.getString("mr_id").equals(mrId)) {
                        return result("Patient already registered");
                    }
                }
            }
            int id = 0;
            int newMrId = 900000;
            for (JSONObject patient : rows(server.table("patients"))) {
                id = Math.max(id, Integer.parseInt(patient.getString("ID")));
                if (patient.getString("mr_id").startsWith("9")) {
                    newMrId = Math.max(newMrId, Integer.parseInt(patient.getString("mr_id")));
                }
            }
            JSONObject patient = new JSONObject().put("ID", String.valueOf(id + 1)).put("owner", call.get("pemail"))
                    .put("mr_id", mrId.isEmpty() ? String.valueOf(newMrId + 1) : mrId).put("photo", "");
            for (String field : FIELDS) {
                patient.put(field, "");
            }
            patient.put("name", "").put("dobpasien", "").put("sexpasien", "").put("CabangVisit", "");
            server.table("patients").put(fill(server, patient, call));
            return result("success");
        });
        server.on("Create_Update_Mobile_Pasien_New2", "Edit new", call -> {
            JSONObject patient = patient(server, call);
            if (patient == null) {
                return result("Patient not found");
            }
            fill(server, patient, call);
            return result("success");
        });
        // the record with its stored fields, and under the names the short form reads them
        server.on("Create_Update_Mobile_Pasien_New2", "get", call -> {
            JSONObject patient = patient(server, call);
            if (patient == null) {
                return new JSONArray();
            }
            JSONObject row = new JSONObject(patient.toString());
            for (String field : FIELDS) {
                row.put(field, patient.optString(field));
            }
            String status = patient.optString("GolonganDarahPasien");
            return new JSONArray().put(row.put("dobecon", patient.optString("TanggalLahirEcon"))
                    .put("wnpasien", row.getString("WargaNegaraPasien").equals("WNI") ? "0" : row.getString("WargaNegaraPasien").equals("WNA") ? "1" : "")
                    .put("CompanyName", row.getString("WargaNegaraPasien")).put("PolicyNumber", row.getString("AgamaPasien"))
                    .put("MembershipNumber", row.getString("PendidikanPasien"))
                    .put("statuspasien", status.equals("National (active)") ? "0" : status.equals("National (expired)") ? "1" : status.equals("International") ? "2" : ""));
        });
        server.on("Create_Update_Mobile_Pasien_New2", "delete", call -> {
            JSONObject patient = patient(server, call);
            if (patient == null) {
                return result("Patient not found");
            }
            JSONArray patients = server.table("patients");
            for (int i = 0; i < patients.length(); i++) {
                if (patients.getJSONObject(i) == patient) {
                    patients.remove(i);
                }
            }
            return result("success");
        });
        server.on("Create_Update_Mobile_Pasien_New2", "payment", call -> {
            JSONObject patient = patient(server, call);
            if (patient == null) {
                return result("Patient not found");
            }
            patient.put("JenisPembayaran", call.get("pJenisPembayaran"));
            return result("success");
        });
    }

    static List<JSONObject> rows(JSONArray table) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            list.add(table.getJSONObject(i));
        }
        return list;
    }

    /** Page number page (from 1) of count rows. */
    static JSONArray page(JSONArray rows, String page, String count) throws Exception {
        int size = Integer.parseInt(count);
        JSONArray out = new JSONArray();
        for (int i = (Integer.parseInt(page) - 1) * size; i < rows.length() && i < Integer.parseInt(page) * size; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    static JSONArray result(String result) throws Exception {
        return new JSONArray().put(new JSONObject().put("result", result));
    }

    /** The user's patient pidpasien. */
    static JSONObject patient(StubServer server, StubServer.Call call) throws Exception {
        for (JSONObject patient : rows(server.table("patients"))) {
            if (patient.getString("ID").equals(call.get("pidpasien")) && patient.getString("owner").equals(call.get("pemail"))) {
                return patient;
            }
        }
        return null;
    }

    /** The hospital's record of an MR ID: the first patient row that holds it. */
    static JSONObject master(StubServer server, String mrId) throws Exception {
        for (JSONObject patient : rows(server.table("patients"))) {
            if (!mrId.isEmpty() && patient.getString("mr_id").equals(mrId)) {
                return patient;
            }
        }
        return null;
    }

    /** Stores what the form sent; a field sent blank keeps what the record holds. */
    static JSONObject fill(StubServer server, JSONObject patient, StubServer.Call call) throws Exception {
        for (Map.Entry<String, String> field : call.fields.entrySet()) {
            String name = field.getKey().substring(1);
            String value = call.get(field.getKey());
            if (value.isEmpty() || !field.getKey().startsWith("p") || name.equals("method") || name.equals("email") || name.equals("device")
                    || name.equals("gcm_id") || name.equals("version") || name.equals("idpasien")) {
                continue;
            }
            switch (name) {
                case "mrid":
                    patient.put("mr_id", value);
                    break;
                case "dob":
                    patient.put("dobpasien", value);
                    break;
                case "JenisKelaminPasien":
                    patient.put("sexpasien", value.equals("Female") ? "1" : "0");
                    break;
                case "CabangVisit":
                    patient.put("CabangVisit", branchName(server, value));
                    break;
                default:
                    patient.put(name, value);
            }
        }
        return patient;
    }

    static String branchName(StubServer server, String code) throws Exception {
        for (JSONObject branch : rows(server.table("branches"))) {
            if (branch.getString("BRANCH_CODE").equals(code)) {
                return branch.getString("BRANCH_NAME");
            }
        }
        return code;
    }

    /** "40 years" from a dd-MM-yyyy date of birth. */
    static String age(String dob) {
        try {
            return Period.between(LocalDate.parse(dob, DateTimeFormatter.ofPattern("dd-MM-yyyy")), LocalDate.now()).getYears() + " years";
        } catch (Exception e) {
            return "";
        }
    }
}
