/*
 * Each start posts the same notification and returns; binding is not supported, as onBind returns
 * null.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Catch web: posts a notification whose tap opens NewNoteWeb, to save a page as a PDF note.
 */
public class MyService extends Service {

	/**
	 * With a fixed id, a second start replaces the posted notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent newNote = new Intent(this, NewNoteWeb.class);
		// Starting an activity from outside an activity needs a new task.
		newNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, newNote, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Auto-cancel removes the notification once it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_titlebar)
			.setContentTitle(getString(R.string.notification1))
			.setContentText(getString(R.string.notification2))
			.setContentIntent(pendingIntent)
			.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
		// If the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}
}
