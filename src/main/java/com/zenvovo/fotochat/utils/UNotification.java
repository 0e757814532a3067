package com.zenvovo.fotochat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * System notifications. On Android 8 (API 26) and later they go through one app channel, created
 * on first use. On Android 13 and later the user must have granted POST_NOTIFICATIONS, or the
 * system drops them silently.
 */
public class UNotification
{
	private static final String CHANNEL_ID = "fotochat_messages";
	
	
	/**
	 * Shows a notification that opens intentToExecute when tapped and then goes away. Notifications
	 * for equal intents (same target and extras) replace each other, so each chat partner has at
	 * most one; different intents stack.
	 *
	 * @param priority a Notification.PRIORITY_* value; PRIORITY_HIGH or above also gives the
	 *                 channel high importance when the channel is first created
	 * @param defaults Notification.DEFAULT_* flags, -1 for all of them
	 */
	public static void showNotficationWithAction( Context context, String title, String message,
			Intent intentToExecute, int priority, int defaults )
	{
		if ( context == null || intentToExecute == null )
			return;
		
		NotificationManager manager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		if ( manager == null )
			return;
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
			createChannel( context, manager, priority );
		
		// The id comes from the full intent, extras included, so it is stable per chat partner.
		// It is also the PendingIntent request code: intents that differ only in extras would
		// otherwise share one PendingIntent and open the latest partner's chat.
		int id = intentToExecute.toUri( 0 ).hashCode();
		
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
			flags |= PendingIntent.FLAG_IMMUTABLE;
		PendingIntent contentIntent = PendingIntent.getActivity( context, id, intentToExecute, flags );
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder( context, CHANNEL_ID )
				.setSmallIcon( android.R.drawable.stat_notify_chat )
				.setContentTitle( title )
				.setContentText( message )
				.setStyle( new NotificationCompat.BigTextStyle().bigText( message ) )
				.setContentIntent( contentIntent )
				.setAutoCancel( true )
				.setPriority( priority )
				.setDefaults( defaults );
		
		manager.notify( id, builder.build() );
	}
	
	
	/**
	 * Creating a channel that exists already keeps its importance and settings, so this can run on
	 * every call. The channel is named after the app.
	 */
	private static void createChannel( Context context, NotificationManager manager, int priority )
	{
		int importance = priority >= NotificationCompat.PRIORITY_HIGH
				? NotificationManager.IMPORTANCE_HIGH
				: NotificationManager.IMPORTANCE_DEFAULT;
		
		CharSequence name = context.getApplicationInfo().loadLabel( context.getPackageManager() );
		manager.createNotificationChannel( new NotificationChannel( CHANNEL_ID, name, importance ) );
	}
}
