/*
 * Part of the stand-in web service (see StubServer): the methods for patients of a user: look-up, list, create, edit, delete, payment (issue 5).
 */
package com.obbevio.bluespider.hermina.server;

class PatientMethods {
    static void register(StubServer server) {
    }
}
