/*
 * Keeps an app-wide log tag and one shared Otto event bus, and builds the app's notifications.
 * Both notification methods get a builder from getNotificationBuilder, which on Android O and
 * later first makes sure the channel exists through prepareChannel.
 * createAndShowForegroundNotification turns the given service into a foreground service and
 * records its id. showOnDownloadCompleteNotification posts a tap-to-dismiss notice under a random
 * id. Tapping the notices opens SettingsActivity or MainActivity through the PendingIntent
 * helpers.
 */
package com.melrinix.fbdownloader.Utils

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.melrinix.fbdownloader.Activities.MainActivity
import com.melrinix.fbdownloader.Activities.SettingsActivity
import com.melrinix.fbdownloader.R
import com.squareup.otto.Bus

import java.util.Random

class Helper {
    companion object {

        val APP_TAG: String = "SampleStudio"
        /**
         * One bus for the whole process; FacebookVideoDownloadManager.downloadVideo posts the
         * target File on it before enqueueing the download.
         */
        val bus = Bus()
        private var lastShownNotificationId: Int? = null

        fun generateNotificationId(): Int {
            // nextInt(900) gives 0..899, so ids fall in 100..999; two calls can return the same
            // id, and then the later notify replaces the earlier notification.
            return Random().nextInt(900) + 100
        }

        fun createAndShowForegroundNotification(service: Service, context: Context, notificationId: Int) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "com.pacific.videodownloaderforfacebook.CHANNEL_ID_FOREGROUND"
            val importance = NotificationManager.IMPORTANCE_LOW
            val mBuilder = getNotificationBuilder(service, channelId, importance, nm)

            // build notification
            mBuilder
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.app_icon_small)
                    .setContentTitle("Video Downloader for Facebook")
                    .setContentText("Video downloader for Facebook is running in background")
                    .setContentIntent(getSettingsActivityPendingIntent(context))

            // The builder must come from getNotificationBuilder before this call, so that on O and
            // later the channel already exists when the notification is shown.
            service.startForeground(notificationId, mBuilder.build())
            lastShownNotificationId = notificationId
        }

        fun showOnDownloadCompleteNotification(context: Context) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "com.pacific.videodownloaderforfacebook.CHANNEL_ID_ON_COMPLETE"
            val importance = NotificationManager.IMPORTANCE_LOW
            val mBuilder = getNotificationBuilder(context, channelId, importance, nm)

            // build notification
            mBuilder
                    .setSmallIcon(R.drawable.app_icon_small)
                    .setContentTitle("Video Downloader")
                    .setContentText("1 Video downloaded")
                    .setContentIntent(getMainActivityPendingIntent(context))
                    .setAutoCancel(true)

            val notification = mBuilder.build()
            // Each call uses a new id, so several completed downloads can show separate notices at
            // once.
            nm.notify(generateNotificationId(), notification)
        }

        private fun getMainActivityPendingIntent(mContext: Context): PendingIntent {
            val downloadIntent = Intent(mContext, MainActivity::class.java)
            downloadIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            // The millisecond clock is cut to its low 32 bits for the request code; different
            // codes keep the PendingIntents separate, while FLAG_UPDATE_CURRENT reuses one whose
            // code and intent match.
            return PendingIntent.getActivity(mContext, System.currentTimeMillis().toInt(), downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        private fun getSettingsActivityPendingIntent(mContext: Context): PendingIntent {
            val settingsIntent = Intent(mContext, SettingsActivity::class.java)
            settingsIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            return PendingIntent.getActivity(mContext, System.currentTimeMillis().toInt(), settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        fun getNotificationBuilder(context: Context, channelId: String, importance: Int, nm: NotificationManager?): NotificationCompat.Builder {
            val builder: NotificationCompat.Builder
            // From O on, a notification needs a channel id, so the channel is prepared first and
            // its id passed to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                prepareChannel(context, channelId, importance, nm)
                builder = NotificationCompat.Builder(context, channelId)
            } else {
                builder = NotificationCompat.Builder(context)
            }
            return builder
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun prepareChannel(context: Context, id: String, importance: Int, nm: NotificationManager?) {
            val appName = "Video Downloader for Facebook"
            val description = ""
            // Creates the channel only when it is absent, so later calls leave an existing channel
            // unchanged; a null manager skips creation.
            if (nm != null && nm.getNotificationChannel(id) == null) {
                val nChannel = NotificationChannel(id, appName, importance)
                nChannel.description = description
                nm.createNotificationChannel(nChannel)
            }
        }
    }
}
