/*
 * Wires up process-wide services when the app process starts. A static initializer registers
 * default pull-to-refresh header and footer factories for every SmartRefreshLayout before any
 * instance exists. Android calls attachBaseContext, which installs MultiDex, before onCreate.
 * onCreate then records the singleton, runs the base class setup, and stops early inside
 * LeakCanary's analyzer process. Otherwise it initializes analytics, sharing, networking, the
 * database, location, customer chat, payments and push registration in sequence.
 */
package com.calvimex.takeout;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.calvimex.takeout.base.BaseApplication;
import com.calvimex.takeout.dao.DBManager;
import com.calvimex.takeout.http.HttpClient;
import com.calvimex.takeout.manager.DevicesManager;
import com.calvimex.takeout.util.LogUtil;
import com.squareup.leakcanary.LeakCanary;
import com.stripe.android.PaymentConfiguration;
import com.xxcpqzm.lib.liblbs.manager.GDLocationManager;
import com.xxcpqzm.lib.share.WXShareManager;

/**
 * <p>Description: MainApplication<p>
 */
public class MainApplication extends BaseApplication {

    private static MainApplication instance;

    public static final boolean Debug = BuildConfig.DEBUG;

    static {
        // 设置 SmartRefreshLayout 默认的刷新头和加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Called each time a layout needs a header, so the color and translation settings
            // below are applied per layout.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The primary color is the app's main color and the accent is white.
                layout.setPrimaryColorsId(R.color.app_main, android.R.color.white);
                // With translation off, the content stays in place while the material spinner
                // draws over it.
                layout.setEnableHeaderTranslationContent(false);
                return new MaterialHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });

    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so getInstance already returns this framework-created
        // object while the base class setup runs.
        instance = this;

        super.onCreate();

        // Application.onCreate also runs in LeakCanary's separate analysis process, so returning
        // here keeps that process from starting SDKs, the database and the network.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }

        //初始化内存泄露检查工具
        LeakCanary.install(this);

        //facebook 初始化
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Relies on the SDK initialized on the line above, so these two calls must stay in this
        // order.
        AppEventsLogger.activateApp(this);
        //微信分享初始化
        WXShareManager.getInstance().init(this);

        //网络库封装初始化
        initClient();

        //DB封装初始化
        initDB();

        //initBoxing
        initBoxing();

        //initLocation
        initLocation();

        //美洽SDK初始化
        initMeiqiaSDK();

        //ToolUtils初始化
        Utils.init(this);

        //Stripe
        PaymentConfiguration.init("STRIPE_PUBLISHABLE_KEY_PLACEHOLDER");

        //fcm
        initFirebaseCloudMessage();

    }

    /**
     * The token can be null, for example before one has been issued, and then no device
     * registration happens at startup.
     */
    private void initFirebaseCloudMessage() {
        // Get token
        String token = FirebaseInstanceId.getInstance().getToken();

        // Register the device when a token is available
        if (token != null) {
            // Build.DEVICE is sent as the device identifier together with the token, which is read
            // a second time.
            DevicesManager.registerDevices(Build.DEVICE,FirebaseInstanceId.getInstance().getToken());
        }
        LogUtil.e("token", "" + token);
    }

    private void initClient() {
        HttpClient.init();
    }

    private void initDB() {
        DBManager.initDataBase(this);
    }

    private void initBoxing() {

    }

    private void initLocation() {
        GDLocationManager.getInstance().init(this);

    }

    /**
     * Synchronized so concurrent first calls share one object; if called before onCreate, it
     * creates and stores a new MainApplication.
     */
    public static synchronized MainApplication getInstance() {

        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // On older Android versions, secondary dex files must be loaded here, before onCreate
        // touches any class they contain.
        MultiDex.install(this);
    }

    private void initMeiqiaSDK() {
        // 设置美洽 SDK 调式模式，true 情况下在控制台输出log
        MQManager.setDebugMode(false);
        MQConfig.init(this, "MEIQIA_APP_KEY_PLACEHOLDER", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {

            }

            @Override
            public void onFailure(int code, String message) {

            }

        });


        // Only changes static UI settings, so it runs right after the init call whatever the
        // callback reports.
        customMeiqiaSDK();
    }


    /**
     * 美洽sdk自定义配置
     */
    private void customMeiqiaSDK() {

        // The setting is made through a static field, so it applies to the whole process.
        MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.LEFT; // 标题栏居左


    }
}
