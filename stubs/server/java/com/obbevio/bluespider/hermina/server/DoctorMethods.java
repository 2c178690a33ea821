/*
 * Part of the stand-in web service (see StubServer): the methods for branches, services, specialists,
 * doctors, schedules, booking, maintenance.
 */
package com.obbevio.bluespider.hermina.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DoctorMethods {
    static void register(StubServer server) {
        // every branch; the booking, patient and chart screens all pick from it
        server.on("Get_Master_Data", "branch new", call -> server.table("branches"));
        // the services that have a polyclinic in branch pwhere2
        server.on("Get_Master_Data", "services new", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject service : rows(server.table("services"))) {
                for (JSONObject poli : rows(server.table("polyclinics"))) {
                    if (poli.getString("BRANCH_CODE").equals(call.get("pwhere2")) && poli.getString("service").equals(service.getString("ID"))) {
                        rows.put(service);
                        break;
                    }
                }
            }
            return rows;
        });
        // the polyclinics of branch pwhere2 and service pwhere3
        server.on("Get_Master_Data", "specialist new", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject poli : rows(server.table("polyclinics"))) {
                if (poli.getString("BRANCH_CODE").equals(call.get("pwhere2")) && poli.getString("service").equals(call.get("pwhere3"))) {
                    rows.put(poli);
                }
            }
            return rows;
        });
        // the polyclinics of branch pwhere1
        server.on("Get_Master_Data", "poliklinik", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject poli : rows(server.table("polyclinics"))) {
                if (poli.getString("BRANCH_CODE").equals(call.get("pwhere1"))) {
                    rows.put(poli);
                }
            }
            return rows;
        });
        // one page (pwhere3, of pwhere4 rows) of the doctors of branch pwhere1 and polyclinic pwhere2
        server.on("Get_Master_Data", "doctor new2", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject doctor : rows(server.table("doctors"))) {
                if (doctor.getString("BRANCH_CODE").equals(call.get("pwhere1")) && doctor.getString("poliklinikid").equals(call.get("pwhere2"))) {
                    rows.put(new JSONObject(doctor.toString()).put("NO", String.valueOf(rows.length() + 1)).put("rating", AppointmentMethods.rating(server, doctor)));
                }
            }
            return page(rows, call.get("pwhere3"), call.get("pwhere4"));
        });
        // one page (pwhere3, of pwhere4 rows) of the doctors of every branch whose name holds pwhere1 ("{-BLANK-}": all)
        server.on("Get_Master_Data", "doctor appointment2", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject doctor : rows(server.table("doctors"))) {
                if (call.get("pwhere1").equals("{-BLANK-}") || doctor.getString("doktername").toLowerCase(Locale.ROOT).contains(call.get("pwhere1").toLowerCase(Locale.ROOT))) {
                    JSONObject row = new JSONObject(doctor.toString()).put("NO", String.valueOf(rows.length() + 1)).put("rating", AppointmentMethods.rating(server, doctor));
                    for (JSONObject branch : rows(server.table("branches"))) {
                        if (branch.getString("BRANCH_CODE").equals(doctor.getString("BRANCH_CODE"))) {
                            row.put("BRANCH_NAME", branch.getString("BRANCH_NAME"));
                        }
                    }
                    rows.put(row);
                }
            }
            return page(rows, call.get("pwhere3"), call.get("pwhere4"));
        });
        // the schedules of doctor pwhere5 in branch pwhere1 (and polyclinic pwhere2, when given),
        // each with the date of its next day from tomorrow on
        server.on("Get_Master_Data", "schedule doctor", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject schedule : rows(server.table("schedules"))) {
                if (schedule.getString("kode_dr").equals(call.get("pwhere5")) && schedule.getString("BRANCH_CODE").equals(call.get("pwhere1"))
                        && (call.get("pwhere2").isEmpty() || schedule.getString("poliklinikid").equals(call.get("pwhere2")))) {
                    JSONObject row = new JSONObject(schedule.toString()).put("date", LocalDate.now().plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(schedule.getString("hari").toUpperCase(Locale.ROOT)))).toString());
                    for (JSONObject poli : rows(server.table("polyclinics"))) {
                        if (poli.getString("poliklinikid").equals(schedule.getString("poliklinikid"))) {
                            row.put("poliklinikname", poli.getString("poliklinikname"));
                        }
                    }
                    rows.put(row);
                }
            }
            return rows;
        });
        // before the slots: may patient pmr_id (paying ppayment) book doctor pdokter_id on pschedule_date, shift pshift?
        // Answered from the schedule's maintenance: its date (closed, not practised, or a total of patients), BPJS
        // ("Yes": BPJS patients only, "No": none) and type; a "Selected time" of N days opens booking on day H-N.
        server.on("List_Appointment_REST_NEW5", "check appointment doctor", call -> {
            JSONObject schedule = schedule(server, call);
            if (schedule == null) {
                return new JSONArray().put(new JSONObject().put("STATUS_PRAKTEK", "TIDAK TERSEDIA").put("minus_day", ""));
            }
            String[] keys = {call.get("pbranch"), call.get("pdokter_id"), call.get("ppoliklinikID"), schedule.getString("hari"), call.get("pshift")};
            JSONObject type = setting(server, "Type of Appointment", keys, "");
            JSONObject date = setting(server, "Date of Appointment", keys, call.get("pschedule_date"));
            String bpjs = detail(setting(server, "Accept BPJS", keys, ""), 1);
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(call.get("pschedule_date")));
            String status = detail(date, 1).equals("Do Not Practice") ? "TIDAK PRAKTEK"
                    : detail(date, 1).equals("Close Appointment") ? "Close Appointment"
                    : booking(server, call.get("pmr_id"), call.get("pdokter_id"), call.get("pschedule_date")) != null ? "Already Appointment"
                    : taken(server, call).size() >= Integer.parseInt(detail(date, 1).equals("Total Patient") ? detail(date, 2) : schedule.getString("quota")) ? "Close Appointment"
                    : bpjs.equals("Yes") && !call.get("ppayment").equals("BPJS") ? "FOR BPJS"
                    : bpjs.equals("No") && call.get("ppayment").equals("BPJS") ? "NOT FOR BPJS"
                    : detail(type, 2).matches("[0-9]+") && days > Integer.parseInt(detail(type, 2)) ? "Appointment H"
                    : detail(type, 1).isEmpty() ? "Auto Counter" : detail(type, 1);
            return new JSONArray().put(new JSONObject().put("STATUS_PRAKTEK", status)
                    .put("minus_day", status.equals("Appointment H") ? detail(type, 2) : status.equals("Contact Branch") ? String.valueOf(days) : note(type)));
        });
        // the time slots of that schedule, MR_ID holding the patient of a taken one
        server.on("List_Appointment_REST_NEW4", "time appointment doctor", call -> {
            JSONObject schedule = schedule(server, call);
            if (schedule == null) {
                return new JSONArray().put(new JSONObject().put("STATUS_PRAKTEK", "TIDAK PRAKTEK"));
            }
            if (booking(server, call.get("pmr_id"), call.get("pdokter_id"), call.get("pschedule_date")) != null) {
                return new JSONArray().put(new JSONObject().put("STATUS_PRAKTEK", "Already Appointment"));
            }
            Map<String, String> taken = taken(server, call);
            int quota = Integer.parseInt(schedule.getString("quota"));
            LocalTime start = LocalTime.parse(schedule.getString("start"));
            long step = Duration.between(start, LocalTime.parse(schedule.getString("end"))).toMinutes() / quota;
            JSONArray rows = new JSONArray();
            for (int no = 1; no <= quota; no++) {
                rows.put(new JSONObject().put("STATUS_PRAKTEK", "Open").put("No", String.valueOf(no)).put("DATE_PRAKTEK", call.get("pschedule_date"))
                        .put("BOOKING_TIME_APP", start.plusMinutes(step * (no - 1)).toString()).put("SHIFT_ID", schedule.getString("SHIFT_ID"))
                        .put("MR_ID", taken.getOrDefault(String.valueOf(no), "")));
            }
            return rows;
        });
        // books slot pUrut for patient pPATIENT_ID: a row of appointments
        server.on("Appointment2", "Appointment", call -> {
            String result;
            JSONObject booked = null;
            if (booking(server, call.get("pPATIENT_ID"), call.get("pdokter_id"), call.get("pschedule_date")) != null) {
                result = "Already Appointment";
            } else if (taken(server, call).containsKey(call.get("pUrut"))) {
                result = "This time slot has just been taken";
            } else {
                JSONArray appointments = server.table("appointments");
                int id = 0;
                for (JSONObject row : rows(appointments)) {
                    id = Math.max(id, Integer.parseInt(row.getString("ID")));
                }
                String name = "";
                for (JSONObject patient : rows(server.table("patients"))) {
                    if (patient.getString("mr_id").equals(call.get("pPATIENT_ID"))) {
                        name = patient.getString("name");
                    }
                }
                LocalDate date = LocalDate.parse(call.get("pschedule_date"));
                booked = new JSONObject().put("ID", String.valueOf(id + 1)).put("mr_id", call.get("pPATIENT_ID")).put("nm_pasien", name).put("email", call.get("pemail"))
                        .put("kode_dr", call.get("pdokter_id")).put("BRANCH_CODE", call.get("pbranch")).put("poliklinikid", call.get("pPoliklinik_ID"))
                        .put("tgl_app", LocalDate.now().toString()).put("tgl_kunjungan", date.toString()).put("waktu_kunjungan", call.get("pTime"))
                        .put("hari", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)).put("SHIFT_ID", call.get("pshift"))
                        .put("urut", call.get("pUrut")).put("nilai", "").put("status", "booked");
                appointments.put(booked);
                result = "success";
            }
            return new JSONArray().put(new JSONObject().put("result", result).put("Booking_", booked == null ? "" : booked.getString("ID")));
        });
        // one setting (ptype_of_maintenance) of one schedule: its day, or its date for "Date of Appointment"
        server.on("Maintenance", "Get Maintenance", call -> {
            JSONObject setting = setting(server, call);
            return new JSONArray().put(setting != null ? setting : new JSONObject().put("appointment_detail", "").put("appointment_detail2", "").put("appointment_detail3", ""));
        });
        server.on("Maintenance", "Update Maintenance", call -> {
            JSONObject setting = setting(server, call);
            if (setting == null) {
                setting = new JSONObject().put("type", call.get("ptype_of_maintenance")).put("BRANCH_CODE", call.get("pbranch")).put("kode_dr", call.get("pdokter_id"))
                        .put("poliklinikid", call.get("pPoliklinik_ID")).put("hari", call.get("phari")).put("SHIFT_ID", call.get("pshift"))
                        .put("date", call.get("ptype_of_maintenance").equals("Date of Appointment") ? call.get("pschedule_date") : "");
                server.table("maintenance").put(setting);
            }
            setting.put("appointment_detail", call.get("pappointment_detail")).put("appointment_detail2", call.get("pappointment_detail2")).put("appointment_detail3", call.get("pappointment_detail3"));
            return new JSONArray().put(new JSONObject().put("result", "success"));
        });
    }

    /** The stored setting ptype_of_maintenance of the schedule the call names, if any. */
    static JSONObject setting(StubServer server, StubServer.Call call) throws Exception {
        String date = call.get("ptype_of_maintenance").equals("Date of Appointment") ? call.get("pschedule_date") : "";
        return setting(server, call.get("ptype_of_maintenance"), new String[] {call.get("pbranch"), call.get("pdokter_id"), call.get("pPoliklinik_ID"), call.get("phari"), call.get("pshift")}, date);
    }

    /** The stored setting type of the schedule with keys (branch, doctor, polyclinic, day, shift), for date ("" but for a date's setting), if any. */
    static JSONObject setting(StubServer server, String type, String[] keys, String date) throws Exception {
        for (JSONObject row : rows(server.table("maintenance"))) {
            if (row.getString("type").equals(type) && row.getString("BRANCH_CODE").equals(keys[0]) && row.getString("kode_dr").equals(keys[1])
                    && row.getString("poliklinikid").equals(keys[2]) && row.getString("hari").equals(keys[3])
                    && row.getString("SHIFT_ID").equals(keys[4]) && row.getString("date").equals(date)) {
                return row;
            }
        }
        return null;
    }

    /** Detail 1, 2 or 3 of a setting, "" when there is none. */
    static String detail(JSONObject setting, int n) throws Exception {
        return setting == null ? "" : setting.getString(n == 1 ? "appointment_detail" : "appointment_detail" + n);
    }

    /** The arrival note of a "Type of Appointment" setting: its message, by default "Call by Serial Number". */
    static String note(JSONObject type) throws Exception {
        return detail(type, 3).isEmpty() ? "Call by Serial Number" : detail(type, 3);
    }


    /** The schedule of doctor pdokter_id in branch pbranch, polyclinic ppoliklinikID, shift pshift on the day of pschedule_date. */
    static JSONObject schedule(StubServer server, StubServer.Call call) throws Exception {
        String day = LocalDate.parse(call.get("pschedule_date")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        for (JSONObject schedule : rows(server.table("schedules"))) {
            if (schedule.getString("kode_dr").equals(call.get("pdokter_id")) && schedule.getString("BRANCH_CODE").equals(call.get("pbranch"))
                    && schedule.getString("poliklinikid").equals(call.get("ppoliklinikID")) && schedule.getString("SHIFT_ID").equals(call.get("pshift"))
                    && schedule.getString("hari").equals(day)) {
                return schedule;
            }
        }
        return null;
    }

    /** The booking of patient mrId with doctor on date, if any. */
    static JSONObject booking(StubServer server, String mrId, String doctor, String date) throws Exception {
        for (JSONObject row : rows(server.table("appointments"))) {
            if (row.getString("mr_id").equals(mrId) && row.getString("kode_dr").equals(doctor) && row.getString("tgl_kunjungan").equals(date) && !row.getString("status").equals("cancel")) {
                return row;
            }
        }
        return null;
    }

    /** Queue number to patient of the taken slots of doctor pdokter_id on pschedule_date, shift pshift. */
    static Map<String, String> taken(StubServer server, StubServer.Call call) throws Exception {
        Map<String, String> taken = new HashMap<>();
        for (JSONObject row : rows(server.table("appointments"))) {
            if (row.getString("kode_dr").equals(call.get("pdokter_id")) && row.getString("tgl_kunjungan").equals(call.get("pschedule_date"))
                    && row.getString("SHIFT_ID").equals(call.get("pshift")) && !row.getString("status").equals("cancel")) {
                taken.put(row.getString("urut"), row.getString("mr_id"));
            }
        }
        return taken;
    }

    static java.util.List<JSONObject> rows(JSONArray table) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            list.add(table.getJSONObject(i));
        }
        return list;
    }

    static JSONArray page(JSONArray rows, String page, String count) throws Exception {
        int size = Integer.parseInt(count);
        int from = (Integer.parseInt(page) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.length() && i < from + size; i++) {
            out.put(rows.get(i));
        }
        return out;
    }
}
