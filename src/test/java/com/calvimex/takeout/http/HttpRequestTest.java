/*
 * Checks how HttpRequest forms its URL and tag. A path starting with a slash gets the
 * takeout.server system property put in front, both in getUrl and in the built request, while an
 * absolute URL is kept as given. The tag keeps the path as passed, and the second request, built
 * with a plain string in the context slot, comes out silent.
 */
package com.calvimex.takeout.http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void relativePathGetsTheServerSettingAndTheTagKeepsThePath() {
        // Set before the request is built, since the prefix is expected in the URL it forms.
        System.setProperty("takeout.server", "http://127.0.0.1:8080");
        HttpRequest request = new HttpRequest("/api/markets/", HttpRequest.HTTP_GET, "Caller", RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:8080/api/markets/", request.getUrl());
        assertEquals("http://127.0.0.1:8080/api/markets/", request.getBuilder().build().urlString());
        assertEquals("/api/markets/", request.getTag().getHttpType());
        assertFalse(request.getTag().getSilentMode());

        HttpRequest absolute = new HttpRequest("https://api.weixin.qq.com/sns/userinfo", HttpRequest.HTTP_GET, "Caller", "not a context");
        assertEquals("https://api.weixin.qq.com/sns/userinfo", absolute.getUrl());
        assertTrue(absolute.getTag().getSilentMode());
    }
}
