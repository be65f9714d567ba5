/*
 * Handles Firebase token-refresh callbacks by passing them on to the base implementation.
 */
package com.calvimex.takeout.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {

        super.onTokenRefresh();
    }
}
