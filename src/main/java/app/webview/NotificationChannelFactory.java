package app.webview;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.StrictMode;

/**
 * Static helpers for notification setup. They build a high-importance reminder channel and a
 * default-importance fallback channel, look up the fallback channel by id, and add one strict-mode
 * detection option.
 */
public abstract class NotificationChannelFactory {

	// Adds detection of unbuffered I/O to a strict mode thread policy
	public static void enableUnbufferedIoDetection( StrictMode.ThreadPolicy.Builder builder ) {
		builder.detectUnbufferedIo();
	}

	public static NotificationChannel createReminderChannel() {
		CharSequence name = "SM Reminder Notification";
		int importance = NotificationManager.IMPORTANCE_HIGH;
		// The channel is only built here. It takes effect once it is passed to
		// NotificationManager.createNotificationChannel.
		return new NotificationChannel("10001", name, importance);
	}
	public static NotificationChannel getFallbackChannel( NotificationManager notificationManager ) {
		String defaultChannelId = "fcm_fallback_notification_channel";
		// NotificationManager returns null when no channel with this id has been created.
		return notificationManager.getNotificationChannel(defaultChannelId);
	}

	public static NotificationChannel createFallbackChannel(String channelName) {
		// This uses the same id as getFallbackChannel, so once this channel is created, that
		// lookup finds it.
		String defaultChannelId = "fcm_fallback_notification_channel";

		NotificationChannel channel = new NotificationChannel(defaultChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT );

		return channel;
	}

}
