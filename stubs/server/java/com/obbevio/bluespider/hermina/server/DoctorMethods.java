/*
 * Part of the stand-in web service (see StubServer): the methods for branches, services, specialists,
 * doctors, schedules, booking, maintenance (issue 6).
 */
package com.obbevio.bluespider.hermina.server;

import org.json.JSONArray;
import org.json.JSONObject;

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
        // one page (pwhere3, of pwhere4 rows) of the doctors of branch pwhere1 and polyclinic pwhere2
        server.on("Get_Master_Data", "doctor new2", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject doctor : rows(server.table("doctors"))) {
                if (doctor.getString("BRANCH_CODE").equals(call.get("pwhere1")) && doctor.getString("poliklinikid").equals(call.get("pwhere2"))) {
                    rows.put(new JSONObject(doctor.toString()).put("NO", String.valueOf(rows.length() + 1)));
                }
            }
            return page(rows, call.get("pwhere3"), call.get("pwhere4"));
        });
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
