// STAND-IN for the device's download service behind android.app.DownloadManager (Robolectric's
// own shadow keeps requests without downloading): each request is fetched over HTTP into its
// destination file (a free name, "name-1.jpg", when the file exists, as the service does), then
// ACTION_DOWNLOAD_COMPLETE goes to the app; query() reports status, local uri and media type.
// Registered in src/test/resources/robolectric.properties, for the tests and the host.
package stubs.host

import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.util.ReflectionHelpers.getField
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

@Implements(DownloadManager::class)
class DownloadService {
    private class Download(val file: File, val mimeType: String?, var status: Int = DownloadManager.STATUS_RUNNING)

    @Implementation
    fun enqueue(request: DownloadManager.Request): Long {
        val url = getField<Uri>(request, "mUri").toString()
        val file = freeFile(File(getField<Uri>(request, "mDestinationUri").path!!))
        val download = Download(file, getField<String?>(request, "mMimeType"))
        val id = synchronized(downloads) { (downloads.size + 1L).also { downloads[it] = download } }
        thread {
            val ok = runCatching {
                val http = URL(url).openConnection() as HttpURLConnection
                http.responseCode in 200..299 && http.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } } > 0
            }.getOrDefault(false)
            if (!ok) file.delete()
            Handler(Looper.getMainLooper()).post {
                download.status = if (ok) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
                val app = RuntimeEnvironment.getApplication()
                app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            }
        }
        return id
    }

    @Implementation
    fun query(query: DownloadManager.Query): Cursor {
        // Only four columns; Android's cursor also has COLUMN_REASON, byte counts and others, so
        // asking for those fails here.
        val cursor = MatrixCursor(arrayOf(DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_MEDIA_TYPE))
        // A status filter set on the query is ignored here; Android applies it.
        val ids = getField<LongArray?>(query, "mIds")
        downloads.filterKeys { ids == null || it in ids }.forEach { (id, d) ->
            cursor.addRow(arrayOf(id, d.status, Uri.fromFile(d.file).toString(), d.mimeType))
        }
        return cursor
    }

    companion object {
        private val downloads = ConcurrentHashMap<Long, Download>()

        /** The file itself if no file holds its name yet, else name-1, name-2... (reserved at once). */
        private fun freeFile(wanted: File): File = synchronized(downloads) {
            wanted.parentFile!!.mkdirs()
            generateSequence(0) { it + 1 }.map {
                if (it == 0) wanted else File(wanted.parentFile, "${wanted.nameWithoutExtension}-$it.${wanted.extension}")
            }.first { it.createNewFile() }
        }

        @Resetter
        @JvmStatic
        fun reset() = downloads.clear()
    }
}
