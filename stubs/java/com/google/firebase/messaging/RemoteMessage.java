/* Stand-in for Firebase's RemoteMessage: a data-only message, built with RemoteMessage.Builder. */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {

        private final Map<String, String> data = new HashMap<>();

        /**
         * The recipient is ignored here; Firebase's Builder keeps it for getTo.
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data));
        }
    }
}
