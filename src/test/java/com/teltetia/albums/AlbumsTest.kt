package com.teltetia.albums

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltetia.R
import com.teltetia.news.NewsTest
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teltetia.ui.activity.AlbumActivity
import com.teltetia.ui.activity.ImageViewerActivity
import com.teltetia.ui.activity.PhotosGridActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.adapter.GalleryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import stubs.server.BUCKET
import stubs.server.MediaAttachment
import stubs.server.SeedNews
import stubs.server.StoredObject
import java.net.URL

/** Browse the albums, open one's photos, view one full screen, download one and all. */
class AlbumsTest : NewsTest() {
    /**
     * The public Download folder, which AppTest places in external storage.
     */
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    /**
     * Empty files, such as a download not yet written, are left out. Only each file's first four
     * bytes are kept for comparison.
     */
    private fun downloaded() = downloads.listFiles().orEmpty().filter { it.length() > 0 }.map { it.readBytes().take(4) }
    /**
     * The start of a PNG file's signature, as signed bytes.
     */
    private val png = listOf(-119, 80, 78, 71).map { it.toByte() }

    /** From the feed's album cell to the albums screen, once its albums have come. */
    private fun openAlbums(): AlbumActivity {
        cell(203).findViewById<View>(R.id.album).performClick()
        val albums = startedActivity() as AlbumActivity
        // The spinner stops once the albums request has answered.
        waitUntil { !albums.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        return albums
    }

    private fun grid(albums: AlbumActivity): RecyclerView = albums.findViewById(R.id.albumRecycler)

    /** Opens the first album of the screen; returns its photo grid once the photos are there. */
    private fun openPhotos(albums: AlbumActivity): PhotosGridActivity {
        // Waits until the first album card is bound before clicking it.
        waitUntil { grid(albums).findViewHolderForAdapterPosition(0) != null }
        grid(albums).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.block).performClick()
        val photos = startedActivity() as PhotosGridActivity
        waitUntil { photos.findViewById<View>(R.id.loader).visibility == View.GONE }
        return photos
    }

    @Test
    fun parentOpensAnAlbumViewsAPhotoAndDownloadsOneAndAll() {
        // A photo uploaded to the object store (S3Routes) and added to the album, as PostRoutes adds it.
        val uploaded = png.toByteArray() + ByteArray(100) { it.toByte() }
        server.state.attachments[500] = MediaAttachment(500, "500-vert.png", "", "image/png")
        server.state.objects["/$BUCKET/500-vert.png"] = StoredObject("image/png", uploaded)
        server.state.news.items.single { it.id == 203 }.attachments +=
            JsonObject().apply { addProperty("id", 500); addProperty("prefix_url", "500-"); addProperty("filename", "vert.png") }
        openFeed(PARENT, PARENT_PASSWORD)
        val albums = openAlbums()
        // The albums request asks for gallery news scoped by user ids; %5B and %5D are encoded
        // brackets.
        assertTrue(server.log.any { "newsTypes%5B%5D=gallery" in it && "scope%5BuserIds%5D" in it })
        // Hidden for a parent; the teacher test finds it visible.
        assertEquals(View.INVISIBLE, albums.findViewById<View>(R.id.communAction).visibility)
        val photos = openPhotos(albums)
        // The album shows 4 photos, the uploaded one included.
        assertTrue(texts(photos.window.decorView).containsAll(listOf("Carnaval", "Album / 4 photos")))
        val cells = photos.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { cells.findViewHolderForAdapterPosition(0) != null }
        assertEquals(4, cells.adapter!!.itemCount)

        // A photo full screen, shared; swipe to the next; download that one: the file is saved, then opened.
        cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_card).performClick()
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView
        viewer.findViewById<View>(R.id.share).performClick()
        // Sharing opens a chooser.
        waitUntil { shadowOf(app).nextStartedActivity?.action == Intent.ACTION_CHOOSER }
        find(viewer, androidx.viewpager.widget.ViewPager::class.java)!!.currentItem = 1
        viewer.findViewById<View>(R.id.download).performClick()
        // Peeks, so the intent is still there to be taken below.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val open = shadowOf(app).nextStartedActivity
        val file = downloads.listFiles()!!.single()
        // The file is opened through the app's provider, not by its path.
        assertEquals("content://com.teltetia.provider/external/Download/" + file.name, open.data.toString())
        // The saved file holds the same bytes the server serves for attachment 302.
        assertTrue(URL(DefaultHolder.mediaattachmentUrl[302]).readBytes().contentEquals(file.readBytes()))
        ShadowDialog.getLatestDialog().dismiss()

        // Download all: every photo lands in the download folder, the uploaded one with its bytes.
        photos.findViewById<View>(R.id.download).performClick()
        // 5 files: the single photo saved above plus the album's 4.
        waitUntil { downloaded().size == 5 }
        // Each file starts as a PNG.
        assertTrue(downloaded().all { it == png })
        assertTrue(downloads.listFiles()!!.any { it.readBytes().contentEquals(uploaded) })
        // The download-all button hides once it has been used.
        assertEquals(View.GONE, photos.findViewById<View>(R.id.download).visibility)
    }

    @Test
    fun aPostsPhotoOpensFullScreenAndDownloads() {
        val photo = JsonObject().apply { addProperty("id", 310); addProperty("prefix_url", "posts/950/"); addProperty("filename", "parc.png") }
        server.state.news.items += SeedNews(950, "post", 3, content = "Au parc", createdAt = "2024-05-15T10:00:00Z",
            sectionIds = mutableListOf(11), attachments = mutableListOf(photo))
        openFeed(PARENT, PARENT_PASSWORD)
        // The cell's photo can be opened only once its address has come.
        waitUntil { DefaultHolder.mediaattachmentUrl[310] != null }
        cell(950).findViewById<View>(R.id.imageView).performClick()
        val viewer = startedActivity() as ImageViewerActivity
        viewer.findViewById<View>(R.id.download).performClick()
        // Exactly one file, a PNG.
        waitUntil { downloaded() == listOf(png) }
    }

    @Test
    fun teacherBrowsesTheAlbumsOfTheSectionPageByPage() {
        // Seven more albums for section 11, 8 with the feed's own, so the albums come over several
        // pages.
        val more = (1..7).map { SeedNews(900 + it, "gallery", 3, "Album $it", createdAt = "2024-04-0${it}T10:00:00Z", sectionIds = mutableListOf(11)) }
        server.state.news.items += more
        openFeed("teacher@school.test", "teacher123")
        val albums = openAlbums()
        // Scrolled to the end, as a user does, until the last page (empty) was asked for.
        waitUntil { grid(albums).scrollBy(0, 1_000_000); grid(albums).adapter!!.itemCount == 8 && server.log.any { "page=2" in it } }
        // Scrolling never asks for the first page again.
        assertEquals(1, server.log.count { "gallery" in it && "page=0" in it })
        // A teacher's albums are all asked for by section, never by user.
        assertTrue(server.log.filter { "gallery" in it }.all { "scope%5BsectionIds%5D=11" in it })
        assertEquals(View.VISIBLE, albums.findViewById<View>(R.id.communAction).visibility)
    }

    @Test
    fun aFailedPageIsAskedForAgainAndARefreshPagesAgain() {
        // 13 more albums, 14 in all with the feed's own.
        server.state.news.items += (10..22).map { SeedNews(900 + it, "gallery", 3, "Album $it", createdAt = "2024-04-${it}T10:00:00Z", sectionIds = mutableListOf(11)) }
        openFeed("teacher@school.test", "teacher123")
        val albums = openAlbums()
        val more = { grid(albums).scrollBy(0, -200); grid(albums).scrollBy(0, 1_000_000) } // up a little, then to the end
        waitUntil { grid(albums).adapter!!.itemCount == 12 } // the second page is asked for by the first's layout
        val teacher = server.state.users.single { it.email == "teacher@school.test" }
        // Without the section the server refuses the next page (403).
        synchronized(server.state) { teacher.sectionIds.remove(11) } // the third page is refused once
        waitUntil { more(); server.log.any { "page=2" in it && "-> 403" in it } }
        // Restored, so the same page can succeed when it is asked for again.
        synchronized(server.state) { teacher.sectionIds += 11 }
        val loading = albums.findViewById<View>(R.id.progressBar15)
        // The refused page, asked again, brings the count to 14. Page 3 then comes back empty and
        // the loader hides.
        waitUntil { more(); grid(albums).adapter!!.itemCount == 14 && server.log.any { "page=3" in it } && loading.visibility == View.GONE }

        // The end was reached (an empty page); new albums come, and after a refresh they page in again.
        synchronized(server.state) { server.state.news.items += (1..2).map { SeedNews(930 + it, "gallery", 3, "Juin $it", createdAt = "2024-06-0${it}T10:00:00Z", sectionIds = mutableListOf(11)) } }
        val refresh = albums.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A refresh starts paging from the first page again.
        refresh.isRefreshing = true; albums.getAlbum(true) // as a pull to refresh does
        waitUntil { !refresh.isRefreshing } // its first page answers before the user scrolls on
        // 16 = the 14 from before + the 2 new albums.
        waitUntil { more(); grid(albums).adapter!!.itemCount == 16 }
    }

    @Test
    fun screensWithNothingToShowOpen() {
        // No account logged in: the albums screen sends nothing and stops its spinner.
        val albums = launch(AlbumActivity::class.java)
        waitUntil { !albums.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        assertTrue(server.log.none { "gallery" in it })
        // An album whose attachments are null counts no photos.
        (grid(albums).adapter as GalleryAdapter).addAll(listOf(Gson().fromJson(
            """{"type":"gallery","reference":{"id":5,"title":"Vide"},"attachments":null}""", NewsObject::class.java)))
        waitUntil { grid(albums).findViewHolderForAdapterPosition(0) != null }
        assertEquals("Albums / 0 photos", grid(albums).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.count).text.toString())
        // The photo grid with no stored photos: an empty grid.
        val photos = launch(PhotosGridActivity::class.java)
        waitUntil { photos.findViewById<View>(R.id.loader).visibility == View.GONE }
        assertEquals(0, photos.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test
    fun anAlbumWithoutPhotosOpensNothingAndNoAlbumSaysSo() {
        server.state.news.items.single { it.id == 203 }.attachments.clear()
        openFeed(PARENT, PARENT_PASSWORD)
        val albums = openAlbums()
        waitUntil { grid(albums).findViewHolderForAdapterPosition(0) != null }
        val card = grid(albums).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Albums / 0 photos", card.findViewById<TextView>(R.id.count).text.toString())
        card.findViewById<View>(R.id.block).performClick()
        // An album without photos starts no screen.
        assertNull(shadowOf(app).nextStartedActivity)

        server.state.news.items.removeIf { it.type == "gallery" }
        val none = launch(AlbumActivity::class.java) // as the menu opens it
        waitUntil { none.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
    }

    @Test
    fun aFailedDownloadOpensNothing() {
        openFeed(PARENT, PARENT_PASSWORD)
        val photos = openPhotos(openAlbums())
        photos.findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.img_card).performClick()
        server.state.news.items.clear() // the photos are gone from the server
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.download).performClick()
        val manager = app.getSystemService(DownloadManager::class.java)
        // Waits until the download manager marks its first download as failed.
        waitUntil { manager.query(DownloadManager.Query()).use { it.moveToFirst() && it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED } }
        // One more pass so any late reaction to the failure runs before the check.
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
