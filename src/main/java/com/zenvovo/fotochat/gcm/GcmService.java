/*
 * Turns incoming push messages into notifications that open a screen when tapped. The "message"
 * string is parsed from JSON, and the sender contact is fetched from the web service to get a
 * photo. Only an "open_chat" action yields a notification, and its intent opens the chat with that
 * contact. The photo lookup is best effort: a failed request still notifies, just with an empty
 * photo. Whether the app is in the background, read from ABaseCounters, decides how loudly the
 * notification appears.
 */
package com.zenvovo.fotochat.gcm;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.ABaseCounters;
import com.zenvovo.fotochat.ui.activities.AChat;
import com.zenvovo.fotochat.ui.activities.AFriendProfile;
import com.zenvovo.fotochat.ui.activities.AMessages;
import com.zenvovo.fotochat.ui.activities.ANotifications;
import com.zenvovo.fotochat.utils.UNotification;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.gcm.GcmReceivedMessage;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class GcmService extends GcmListenerService {


    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Only the "message" entry of the bundle is used; other keys are ignored.
        String message = data.getString("message");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        parseMessage(message);
    }

    private boolean checkAppInBackground() {
        return ABaseCounters.isAppInBackground;
    }

    private void parseMessage(String gcmMessage) {
        try {

            // Any exception thrown here or synchronously inside callUser, such as malformed JSON
            // or a missing result object, is printed and the push is dropped without a
            // notification.
            final GcmReceivedMessage obj = new Gson().fromJson(gcmMessage, GcmReceivedMessage.class);
            callUser(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callUser(final GcmReceivedMessage gcmMessage) {
        // The push's contact id picks the profile requested; success and error both go on to
        // prepareNotification.
        WsBuilder.build(GcmService.this).getUser(new ResponseListener<RUser>(null) {
            @Override
            public void onSuccess(RUser response) {
                String photo = "";
                // Each link of the chain is checked, so a profile without a main photo or
                // square-middle URL falls back to the empty string.
                if (response.getResult() != null && response.getResult().getMain_photo() != null && response.getResult().getMain_photo().getSqmiddle() != null) {
                    photo = response.getResult().getMain_photo().getSqmiddle();
                }
                prepareNotification(gcmMessage, photo);

            }

            @Override
            public void onError(VolleyError error) {
                prepareNotification(gcmMessage, "");
            }
        }, gcmMessage.getResult().getContact_id());
    }

    private void prepareNotification(GcmReceivedMessage gcmMessage, String photo) {

        // Any other action, or a null one, produces no notification; calling equals on the literal
        // avoids dereferencing a null action.
        if ("open_chat".equals(gcmMessage.getResult().getAction())) {
            sendNotification(getString(R.string.a_gcm_new_message_title),
                    gcmMessage.getResult().getAlert(),
                    prepareChatIntent(gcmMessage.getResult().getContact_id(), photo, gcmMessage.getResult().getContact()));
        }
    }

    /**
     * Shows a notification that opens the given intent when tapped.
     */
    private void sendNotification(String title, String message, Intent intentToExecute) {

        int priority = Notification.PRIORITY_DEFAULT;
        // In the foreground all defaults apply; in the background only sound is kept, but at high
        // priority.
        int defaults = Notification.DEFAULT_ALL;

        if (checkAppInBackground()) {

            defaults = Notification.DEFAULT_SOUND;
            priority = Notification.PRIORITY_HIGH;

        }

        UNotification.showNotficationWithAction(this,
                title,
                message,
                intentToExecute,
                priority, defaults);


    }

    private Intent prepareNotificationScreenIntent() {
        return new Intent(this, ANotifications.class);
    }

    private Intent prepareMessageListIntent() {
        return new Intent(this, AMessages.class);
    }

    /**
     * The id goes in as a double extra, so the receiving screen has to read "user_id" as a double.
     */
    private Intent prepareFriendProfileIntent(double userId) {

        Intent chatIntent = new Intent(this, AFriendProfile.class);
        chatIntent.putExtra("user_id", userId);
        return chatIntent;
    }

    private Intent prepareChatIntent(double userId, String photo, String nickname) {

        Intent chatIntent = new Intent(this, AChat.class);
        // With CLEAR_TOP plus SINGLE_TOP, an AChat already in the task is brought forward, screens
        // above it are closed, and it receives the new extras through onNewIntent instead of a
        // second chat being stacked.
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        chatIntent.putExtra("user_id", userId);
        chatIntent.putExtra("user_photo", photo);
        chatIntent.putExtra("user_nickname", nickname);
        return chatIntent;
    }

}
