/* Stand-in for the Meiqia chat SDK's MQConfig: there is no chat service here, so init reports onFailure. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public final class MQConfig {

    private MQConfig() {
    }

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "The chat service is not available here.");
        }
    }

    /** Look of the chat screen. */
    public static class ui {

        public enum MQTitleGravity { LEFT, CENTER }

        public static MQTitleGravity titleGravity = MQTitleGravity.CENTER;
    }
}
