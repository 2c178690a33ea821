/*
 * Part of the stand-in web service (see StubServer): the methods for branches, services, specialists,
 * doctors, schedules, booking, maintenance (issue 6).
 */
package com.obbevio.bluespider.hermina.server;

class DoctorMethods {
    static void register(StubServer server) {
        // every branch; the booking, patient and chart screens all pick from it
        server.on("Get_Master_Data", "branch new", call -> server.table("branches"));
    }
}
