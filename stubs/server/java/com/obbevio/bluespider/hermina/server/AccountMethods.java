/*
 * Part of the stand-in web service (see StubServer): the methods for sign-in, registration, OTP, forgotten password, settings and notifications (issues 3, 4).
 */
package com.obbevio.bluespider.hermina.server;

class AccountMethods {
    static void register(StubServer server) {
    }
}
