/*
 * Turns incoming Firebase data messages into local notifications through
 * CanteenNotificationManager. A message with no data map or no "message" key is dropped. One that
 * carries "order_no" becomes an order notification with that number and the text. Any other
 * message becomes a main notification with the text alone.
 */
package com.calvimex.takeout.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvimex.takeout.notification.CanteenNotificationManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Both the null check and the key check must pass before any notification is built, since
        // every branch below reads "message".
        if (remoteMessage.getData() == null || !remoteMessage.getData().containsKey("message")){
            return;
        }
        if (remoteMessage.getData().containsKey("order_no")) {
            CanteenNotificationManager.getInstance(getApplicationContext())
                    .creatOrderNotification(getApplicationContext(),
                            remoteMessage.getData().get("order_no"),
                            remoteMessage.getData().get("message"));
        }else if (!remoteMessage.getData().containsKey("order_no")){
            CanteenNotificationManager.getInstance(getApplicationContext())
                    .creatMainNotification(getApplicationContext(),
                            remoteMessage.getData().get("message"));
        }
    }

}
