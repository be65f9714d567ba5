/*
 * Builds and posts the app's system notifications through one NotificationManager held in a lazily
 * created singleton. The constructor fetches the NotificationManager and, on Android O and later,
 * registers an order channel and a main channel before anything is posted. creatOrderNotification
 * first loads the order details over the network on an IO thread, then, back on the main thread,
 * builds an Intent to TOrderActivity that carries the order data and posts it under ID_ORDER.
 * creatMainNotification posts a notification that opens MainActivity straight away under ID_MAIN,
 * so each kind replaces its own earlier notification rather than stacking.
 */
package com.calvimex.takeout.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calvimex.takeout.R;
import com.calvimex.takeout.http.NewHttp.RetrofitManaer;
import com.calvimex.takeout.model.newmodel.OrderDetailModel;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TOrderActivity;
import com.calvimex.takeout.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CanteenNotificationManager {
    /**
     * Fixed notification ids; posting again with the same id replaces the notification already
     * shown under it.
     */
    public static final int ID_ORDER = 1;
    public static final int ID_MAIN = 2;

    private static final String CHANNEL_ORDER = "channel_order";
    private static final String CHANNEL_MAIN = "channel_main";

    private static final String CHANNEL_GROUP_ORDER = "group_order";

    /**
     * Created on the first getInstance call with that call's context; contexts passed on later
     * calls are ignored.
     */
    private static CanteenNotificationManager mInstance;
    private NotificationManager notificationManager;

    private CanteenNotificationManager(Context context) {
        init(context);
    }

    public static CanteenNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CanteenNotificationManager(context);
        }

        return mInstance;
    }

    private void init(Context context) {
        // Must run before initChannel, which uses this manager to register the channels.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        initChannel(context);
    }

    /**
     * The Disposable returned by subscribe is not kept, so the request runs to completion and
     * cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    public void creatOrderNotification(final Context context, String orderId, final String mes) {
        RetrofitManaer.getOrderApiClass().getOrderDetails(orderId)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderDetailModel>() {
                    @Override
                    public void accept(OrderDetailModel mode) throws Exception {
                        final Intent intent = new Intent(context, TOrderActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // For an unpaid or canceled order the activity also gets confirm=true; all
                        // other statuses pass only the order data.
                        if (mode.getData().getStatus().equals("unpaid")||
                                mode.getData().getStatus().equals("canceled")){
                            intent.putExtra("data", mode.getData());
                            intent.putExtra("confirm", true);
                        }else {
                            intent.putExtra("data", mode.getData());
                        }

                        // FLAG_ONE_SHOT lets this PendingIntent fire only once; FLAG_UPDATE_CURRENT
                        // gives a pending one of an earlier order this order's extras.
                        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                        // Posted on the high-importance order channel and grouped under
                        // CHANNEL_GROUP_ORDER; mes becomes the body text.
                        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ORDER)
                                .setSmallIcon(R.drawable.ic_app)
                                .setTicker(context.getString(R.string.order_new_notification_title))
                                .setContentTitle(context.getString(R.string.app_name))
                                .setContentText(mes)
                                .setGroup(CHANNEL_GROUP_ORDER)
                                .setContentIntent(pendingIntent)
                                .build();

                        // Uses the fixed ID_ORDER, so a second order notification replaces the
                        // first instead of adding a new one.
                        notificationManager.notify(ID_ORDER, notification);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed request nothing is posted; the error is only logged.
                        LogUtil.e("error",""+throwable);
                    }
                });
    }


    @SuppressLint("CheckResult")
    public void creatMainNotification(final Context context, final String  mes) {
                // Unlike the order notification, this one needs no network call and carries no
                // extras.
                final Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                Notification notification = new NotificationCompat.Builder(context, CHANNEL_MAIN)
                        .setSmallIcon(R.drawable.ic_app)
                        .setTicker(context.getString(R.string.order_new_notification_title))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(mes)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigPictureStyle())
                        .build();
                // Uses the fixed ID_MAIN, so each new main notification replaces the previous one.
                notificationManager.notify(ID_MAIN, notification);

    }

    private void initChannel(Context context) {
        // Channels exist only from API 26; on older versions the channel id given to
        // NotificationCompat.Builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(getOrderChannel(context));
            // Main channel uses default importance and the app name as its user-visible name.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_MAIN, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel getOrderChannel(Context context) {
        // High importance lets the order notifications make sound and appear as heads-up. Once a
        // channel with this id exists on a device, registering it again does not change its
        // importance.
        return new NotificationChannel(CHANNEL_ORDER, context.getString(R.string.order_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
    }
}
