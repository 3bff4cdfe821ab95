/*
 * Queues a batch of news images with the system DownloadManager into the public Downloads folder,
 * and counts completion broadcasts to tell the user when the batch is done. download sets the
 * expected count, registers the receiver and enqueues one request per image. The receiver
 * increments downloadStatus for each ACTION_DOWNLOAD_COMPLETE it gets and shows the success toast
 * once the count reaches downloadTarget. Both counters are shared between download and the
 * receiver, and each download call resets them.
 */
package com.teltetia.util

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Toast

import com.teltetia.R
import com.teltetia.data.model.NewsImage

import java.util.Date

class DownloadFilesHelper {
    /**
     * Completion broadcasts received since the last download call.
     */
    var downloadStatus = 0
    /**
     * Completions expected: the batch size, less one for each request that failed to queue.
     */
    var downloadTarget = 0


    /**
     * Uses the label resource when labelRes is nonzero, otherwise the plain non-localized label.
     */
    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )
    }

    private var attachmentDownloadCompleteReceive: BroadcastReceiver = object :
        BroadcastReceiver() {
        // Completions are counted without checking the download id. With 3 images, the toast
        // inside the check appears on the third completion. The toast above the check appears for
        // every broadcast.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Toast.makeText(context, context.getString(R.string.document_download_success), Toast.LENGTH_SHORT).show();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                downloadStatus++
                if (downloadStatus >= downloadTarget) {
                    val documentSuccess =
                        context.resources.getString(
                            R.string.document_download_success
                        )
                    Toast.makeText(context, documentSuccess, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Nothing happens unless PermissionUtil.checkSDPermission returns true. The download view is
     * hidden, so it cannot be tapped again during the batch.
     */
    fun download(activity: Activity, imgs: ArrayList<NewsImage>, download: View) {

        if (PermissionUtil.checkSDPermission(activity)) {
            downloadTarget = imgs.size
            downloadStatus = 0
            download.visibility = View.GONE
            var appName = getApplicationName(activity)
            // Falls back to a fixed prefix when the label is empty.
            if (appName.isNullOrEmpty()) {
                appName = "Teltetia";
            }

            // Registered before any request is queued, so no completion broadcast arrives unheard.
            activity.registerReceiver(
                attachmentDownloadCompleteReceive,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
            imgs.forEach {
                try {
                    // Names come from the epoch time in milliseconds and the image's id, so images
                    // queued in the same millisecond still get names of their own.
                    val fileName = appName + "-" + Date().time + "-" + it.id + ".jpg";

                    // Each request uses the image's nc1000 URL, and its MIME type comes from
                    // FileOpen.getMimetype on that URL.
                    val request = DownloadManager.Request(Uri.parse(it.nc1000.url))
                    request.setMimeType(FileOpen.getMimetype(Uri.parse(it.nc1000.url).toString()))
                    request.setTitle(fileName)
                    request.setDescription("Downloading attachment..")
                    request.allowScanningByMediaScanner()
                    // The system notification stays visible after the file completes.
                    request.setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    )
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName
                    )
                    val manager =
                        activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    manager.enqueue(request)


                } catch (ignored: Throwable) {
                    // A download that could not be queued never completes: it leaves the count.
                    downloadTarget--
                }

            }
            val documentDownloading =
                activity.resources.getString(
                    R.string.document_downloading
                )
            // Shown once, after every image has been tried.
            Toast.makeText(activity, documentDownloading, Toast.LENGTH_LONG).show()

        }


    }

}
