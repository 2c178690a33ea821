/*
 * Part of the stand-in web service (see StubServer): the methods for home slides and polyclinics, charts, branch contacts, nearest branches.
 */
package com.obbevio.bluespider.hermina.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HomeMethods {
    static void register(StubServer server) {
        server.on("Get_Master_Data", "home slider", call -> server.table("sliders"));
        server.on("Get_Master_Data", "home poly executive", call -> homePolys(server, "executive"));
        server.on("Get_Master_Data", "home poly specialist", call -> homePolys(server, "specialist"));
        // the branches that have a polyclinic of that name (pwhere3), then that branch's (pwhere4) polyclinics of it
        server.on("Get_Master_Data", "home poly branch", call -> {
            JSONArray answer = new JSONArray();
            for (JSONObject branch : rows(server.table("branches"))) {
                if (!polyclinics(server, branch.getString("BRANCH_CODE"), call.get("pwhere3")).isEmpty()) {
                    answer.put(new JSONObject().put("BRANCH_CODE", branch.getString("BRANCH_CODE")).put("BRANCH_NAME", branch.getString("BRANCH_NAME")));
                }
            }
            return answer;
        });
        server.on("Get_Master_Data", "home poly", call -> {
            JSONArray answer = new JSONArray();
            for (JSONObject poly : polyclinics(server, call.get("pwhere4"), call.get("pwhere3"))) {
                answer.put(new JSONObject().put("poliklinikid", poly.getString("poliklinikid")).put("poliklinikname", poly.getString("poliklinikname")));
            }
            return answer;
        });
        server.on("Get_Master_Data", "appointment summary graph", call -> summaryGraph(server, call.get("pwhere2"), LocalDate.now()));
        // one page (pwhere3, from 1) of pwhere4 branches
        server.on("Get_Master_Data", "contact_location", call -> {
            List<JSONObject> branches = rows(server.table("branches"));
            int size = Integer.parseInt(call.get("pwhere4")), from = (Integer.parseInt(call.get("pwhere3")) - 1) * size;
            JSONArray answer = new JSONArray();
            for (int i = from; i < Math.min(from + size, branches.size()); i++) {
                answer.put(contact(branches.get(i), i + 1));
            }
            return answer;
        });
        // the five branches nearest to the position pwhere3 (latitude) / pwhere4 (longitude), nearest first
        server.on("Get_Master_Data", "near_contact_location", call -> {
            double lat = Double.parseDouble(call.get("pwhere3")), lng = Double.parseDouble(call.get("pwhere4"));
            List<JSONObject> branches = rows(server.table("branches"));
            branches.sort(Comparator.comparingDouble(b -> distance(lat, lng, Double.parseDouble(b.optString("lat")), Double.parseDouble(b.optString("lng")))));
            JSONArray answer = new JSONArray();
            for (int i = 0; i < Math.min(5, branches.size()); i++) {
                answer.put(contact(branches.get(i), i + 1));
            }
            return answer;
        });
    }

    static List<JSONObject> rows(JSONArray table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            rows.add(table.getJSONObject(i));
        }
        return rows;
    }

    /** The home page's polyclinics of one kind, by their ranking. */
    static JSONArray homePolys(StubServer server, String kind) throws Exception {
        List<JSONObject> polys = new ArrayList<>();
        for (JSONObject poly : rows(server.table("home_polys"))) {
            if (poly.getString("kind").equals(kind)) {
                polys.add(poly);
            }
        }
        polys.sort(Comparator.comparingInt(p -> Integer.parseInt(p.optString("POLI_RANKING"))));
        return new JSONArray(polys);
    }

    static List<JSONObject> polyclinics(StubServer server, String branchCode, String name) throws Exception {
        List<JSONObject> polys = new ArrayList<>();
        for (JSONObject poly : rows(server.table("polyclinics"))) {
            if (poly.getString("BRANCH_CODE").equals(branchCode) && poly.getString("poliklinikname").equals(name)) {
                polys.add(poly);
            }
        }
        return polys;
    }

    static JSONObject contact(JSONObject branch, int no) throws Exception {
        JSONObject row = new JSONObject().put("NO", String.valueOf(no))
                .put("branch_code", branch.getString("BRANCH_CODE")).put("branch_name", branch.getString("BRANCH_NAME"));
        for (String field : new String[]{"address1", "address2", "address3", "kodepos", "tlpn", "fax", "lat", "lng", "photo", "photo2"}) {
            row.put(field, branch.getString(field));
        }
        return row;
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * A branch's appointments (by visit date) counted per polyclinic: "Quater" in this quarter (pie), "Monthly" in
     * this month, every polyclinic of the branch, at least four rows (bar), "Quater Monthly" per polyclinic and month
     * of this quarter (line); each "Total ..." row (the number of rows) before its rows. No appointment in this
     * quarter: totals "0", which clears the charts.
     */
    static JSONArray summaryGraph(StubServer server, String branchCode, LocalDate today) throws Exception {
        int firstMonth = (today.getMonthValue() - 1) / 3 * 3 + 1;
        Map<String, String> names = new LinkedHashMap<>();
        for (JSONObject poly : rows(server.table("polyclinics"))) {
            if (poly.getString("BRANCH_CODE").equals(branchCode)) {
                names.putIfAbsent(poly.getString("poliklinikid"), poly.getString("poliklinikname"));
            }
        }
        Map<String, int[]> perMonth = new LinkedHashMap<>();
        for (JSONObject app : rows(server.table("appointments"))) {
            LocalDate visit = LocalDate.parse(app.getString("tgl_kunjungan"));
            if (app.getString("BRANCH_CODE").equals(branchCode) && visit.getYear() == today.getYear()
                    && visit.getMonthValue() >= firstMonth && visit.getMonthValue() < firstMonth + 3) {
                names.putIfAbsent(app.getString("poliklinikid"), app.getString("poliklinikid"));
                perMonth.computeIfAbsent(app.getString("poliklinikid"), id -> new int[3])[visit.getMonthValue() - firstMonth]++;
            }
        }
        JSONArray answer = new JSONArray();
        if (perMonth.isEmpty()) {
            for (String type : new String[]{"Total Quater", "Total Monthly", "Total Quater Monthly"}) {
                answer.put(row(type, "", "", 0));
            }
            return answer;
        }
        answer.put(row("Total Quater", "", "", perMonth.size()));
        for (Map.Entry<String, int[]> poly : perMonth.entrySet()) {
            answer.put(row("Quater", names.get(poly.getKey()), "", poly.getValue()[0] + poly.getValue()[1] + poly.getValue()[2]));
        }
        List<JSONObject> monthly = new ArrayList<>();
        for (Map.Entry<String, String> poly : names.entrySet()) {
            int[] counts = perMonth.get(poly.getKey());
            monthly.add(row("Monthly", poly.getValue(), "", counts == null ? 0 : counts[today.getMonthValue() - firstMonth]));
        }
        monthly.sort(Comparator.comparingInt(r -> -r.optInt("total")));
        while (monthly.size() < 4) {
            monthly.add(row("Monthly", "", "", 0));
        }
        answer.put(row("Total Monthly", "", "", monthly.size()));
        monthly.forEach(answer::put);
        answer.put(row("Total Quater Monthly", "", "", perMonth.size()));
        for (Map.Entry<String, int[]> poly : perMonth.entrySet()) {
            for (int m = 0; m < 3; m++) {
                String month = today.withDayOfMonth(1).withMonth(firstMonth + m).getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
                answer.put(row("Quater Monthly", names.get(poly.getKey()), month, poly.getValue()[m]));
            }
        }
        return answer;
    }

    static JSONObject row(String type, String poliklinikname, String monthly, int total) throws Exception {
        return new JSONObject().put("Type Graph", type).put("poliklinikname", poliklinikname).put("monthly", monthly).put("total", String.valueOf(total));
    }
}
