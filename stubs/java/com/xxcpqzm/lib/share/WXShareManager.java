/* Stand-in for the WeChat sign-in and share manager (com.xxcpqzm.lib.share): WeChat is not installed here, so its API reports that and sends nothing. */
package com.xxcpqzm.lib.share;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

public class WXShareManager {

    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    public static final String SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";

    private static final WXShareManager INSTANCE = new WXShareManager();

    private final IWXAPI api = new IWXAPI() {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean registerApp(String appId, long flags) {
            return false;
        }

        @Override
        public void unregisterApp() {
        }

        // The handler is never called here, unlike the WeChat SDK's API, which hands a callback
        // intent from WeChat on to the handler's onReq or onResp.
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean openWXApp() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            return false;
        }

        @Override
        public void detach() {
        }

        @Override
        public void setLogImpl(ILog log) {
        }
    };

    private WXShareManager() {
    }

    public static WXShareManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to register: WeChat is not installed here. */
    public void init(Context context) {
    }

    public IWXAPI getApi() {
        return api;
    }
}
