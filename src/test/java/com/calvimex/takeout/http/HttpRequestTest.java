package com.calvimex.takeout.http;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {

    @Test
    public void relativePathGetsTheServerPrefixAndTheTagKeepsThePath() {
        HttpRequest request = new HttpRequest("/api/markets/", HttpRequest.HTTP_GET, "Caller", RuntimeEnvironment.getApplication());
        assertEquals("https://server.example/api/markets/", request.getUrl());
        assertEquals("https://server.example/api/markets/", request.getBuilder().build().urlString());
        assertEquals("/api/markets/", request.getTag().getHttpType());
        assertFalse(request.getTag().getSilentMode());

        HttpRequest absolute = new HttpRequest("https://api.weixin.qq.com/sns/userinfo", HttpRequest.HTTP_GET, "Caller", "not a context");
        assertEquals("https://api.weixin.qq.com/sns/userinfo", absolute.getUrl());
        assertTrue(absolute.getTag().getSilentMode());
    }
}
