/*
 * Part of the stand-in web service (see StubServer): the methods for appointments, summary, history, cancel, rating, emergency, messages (issue 7).
 */
package com.obbevio.bluespider.hermina.server;

class AppointmentMethods {
    static void register(StubServer server) {
    }
}
