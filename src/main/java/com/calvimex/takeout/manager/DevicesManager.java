package com.calvimex.takeout.manager;

import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;

import java.util.ArrayList;

/**
 * Registers this device's push token with the server, and removes it at logout. Silent requests:
 * nothing is shown and no screen handles the reply. Without a token nothing is sent.
 */
public class DevicesManager {

    public static void registerDevices(String deviceName, String fcmToken) {
        if (fcmToken == null) {
            return;
        }
        HttpRequest request = new HttpRequest("/api/devices", HttpRequest.HTTP_POST, "DevicesManager", DevicesManager.class);
        request.paramList = new ArrayList<>();
        request.paramList.add(new BaseListParam("device_name", deviceName));
        request.paramList.add(new BaseListParam("token", fcmToken));
        HttpManager.getInstance().sendHttpRequest(request);
    }

    public static void deleteDevices(String fcmToken) {
        if (fcmToken == null) {
            return;
        }
        HttpRequest request = new HttpRequest("/api/devices/delete", HttpRequest.HTTP_POST, "DevicesManager", DevicesManager.class);
        request.paramList = new ArrayList<>();
        request.paramList.add(new BaseListParam("token", fcmToken));
        HttpManager.getInstance().sendHttpRequest(request);
    }
}
