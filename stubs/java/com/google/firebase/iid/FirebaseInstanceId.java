/* Stand-in for Firebase's FirebaseInstanceId: there is no push service here, so the token is null unless a test sets one. */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private static String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** Test-only: sets the token that getToken returns. */
    public static void setTestToken(String testToken) {
        token = testToken;
    }
}
