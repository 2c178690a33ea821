/*
 * Part of the stand-in web service (see StubServer): the methods for home slides and polyclinics, charts, branch contacts, nearest branches (issue 8).
 */
package com.obbevio.bluespider.hermina.server;

class HomeMethods {
    static void register(StubServer server) {
    }
}
