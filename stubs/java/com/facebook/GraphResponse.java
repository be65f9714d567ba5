/* Stand-in for the Facebook SDK's GraphResponse: with no Graph server here, every response is an error without JSON. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return null;
    }

    public FacebookException getError() {
        return error;
    }
}
