/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid, support-library era), which is not served
 * in a form that fits this build: only the members the app calls. The token is made locally, once per
 * process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
