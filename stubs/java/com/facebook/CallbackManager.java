/* Stand-in for the Facebook SDK's CallbackManager: no Facebook activity ever returns a result here. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns whether the result belonged to Facebook sign-in; here it never does. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
