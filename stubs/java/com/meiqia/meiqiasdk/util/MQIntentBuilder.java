/* Stand-in for the Meiqia chat SDK's MQIntentBuilder: an Intent to MQConversationActivity carrying the client info as extras. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;
import java.util.Map;

public class MQIntentBuilder {

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    /** Extra "clientInfo" (HashMap). */
    public MQIntentBuilder setClientInfo(Map<String, String> clientInfo) {
        intent.putExtra("clientInfo", new HashMap<>(clientInfo));
        return this;
    }

    /** Extra "updateClientInfo" (HashMap). */
    public MQIntentBuilder updateClientInfo(Map<String, String> clientInfo) {
        intent.putExtra("updateClientInfo", new HashMap<>(clientInfo));
        return this;
    }

    /** Extra "preSendTextMessage". */
    public MQIntentBuilder setPreSendTextMessage(String text) {
        intent.putExtra("preSendTextMessage", text);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
