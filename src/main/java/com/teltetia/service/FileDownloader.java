/*
 * Downloads a file from a URL into the public Downloads folder through the system DownloadManager
 * and opens it in a viewer app when it finishes. downloadFile registers one shared receiver and
 * enqueues the request. The receiver looks up the finished download by its id and, if it
 * succeeded, turns its local URI into a shareable content URI. It then starts a view intent with
 * that URI and the download's MIME type. Failures along the way end in a toast or in nothing being
 * opened.
 */
package com.teltetia.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teltetia.R;
import com.teltetia.util.FileOpen;
import com.teltetia.util.PermissionUtil;

import java.io.File;

public class FileDownloader {

	/**
	 * The success toast appears for every broadcast this receiver gets, before the action is
	 * checked. A missing download id reads as 0.
	 */
	static BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, context.getString(R.string.document_download_success), Toast.LENGTH_SHORT).show();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				openDownloadedAttachment(context, downloadId);

			}}
	};


	/**
	 * Reads the status, local URI and media type of the one row matching downloadId. An empty
	 * cursor, an unsuccessful status or a null local URI opens nothing. The cursor is closed on
	 * each path that returns normally.
	 */
	private static void openDownloadedAttachment(final Context context, final long downloadId) {
		DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		if (cursor.moveToFirst()) {
			int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
			if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) &&
					downloadLocalUri != null) {
				openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
			}
		}
		cursor.close();
	}

	// Open the downloaded attachment with a matching viewer app
	private static void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
		if(attachmentUri!=null) {
			// Get Content Uri.
			if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
				// FileUri - Convert it to contentUri.
				File file = new File(attachmentUri.getPath());
				attachmentUri =  FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

			}

			Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
			openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
			// Grants the viewer read access to the content URI; without it the target app cannot
			// open the file. The receiver's context need not be an activity: the viewer gets a task of its own.
			openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(openAttachmentIntent);
			}
			catch (ActivityNotFoundException e) {
				// No installed app handles this URI and MIME type, so the exception message is
				// shown instead.
				Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

    /**
     * Does nothing when the permission check fails or the URL is null or empty. The file is saved
     * under name in Downloads, and its MIME type is guessed from the URL text.
     */
    public static void downloadFile(Activity context, String url, String name) {
		if (PermissionUtil.checkSDPermission(context)) {
			try {
				if (url != null && !url.isEmpty()) {
					Toast.makeText(context, context.getResources().getString(R.string.document_downloading), Toast.LENGTH_SHORT).show();
					Uri uri = Uri.parse(url);
					// Registers the shared static receiver on the application context, so no activity
					// is held; a repeated registration of the same filter adds nothing.
					context.getApplicationContext().registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setMimeType(FileOpen.getMimetype(uri.toString()));
					request.setTitle(name);
					request.setDescription("Downloading attachment..");
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);


					DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);
				}
			} catch (IllegalStateException e) {
				// setDestinationInExternalPublicDir throws IllegalStateException when the external
				// Downloads directory cannot be found or created, and that case ends here.
				Toast.makeText(context, context.getString(R.string.unexpected_error_format), Toast.LENGTH_SHORT).show();
			}
		}
    }

}
