package com.teltetia.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.teltetia.AppTest
import com.teltetia.util.NewUploadUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewUploadUtilTest : AppTest() {
    private fun file(name: String, bytes: ByteArray) = File(app.filesDir, name).apply { writeBytes(bytes) }

    @Test
    fun uploadsAFileToTheUrlTheServerHandsOut() {
        loginAs("director@school.test", "director123")
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        // No type given: the file's own, from its extension (the app's folder holds dots too).
        val id = NewUploadUtil.uploadFileToServer(file("report.pdf", bytes).path, null)
        val stored = server.state.objects.entries.single()
        assertEquals("/uploads/$id-report.pdf", stored.key)
        assertEquals("application/pdf", stored.value.contentType)
        assertArrayEquals(bytes, stored.value.bytes)
    }

    @Test
    fun aFileOfNoKnownTypeIsSentAsBinaryData() {
        loginAs("director@school.test", "director123")
        val id = NewUploadUtil.uploadFileToServer(file("notes", "hello".toByteArray()).path, null)
        assertEquals("application/octet-stream", server.state.objects.getValue("/uploads/$id-notes").contentType)
    }

    @Test
    fun refusedUploadGivesNoId() {
        assertNull(NewUploadUtil.uploadFileToServer(file("a.txt", "hello".toByteArray()).path, "text/plain"))
        assertTrue(server.state.objects.isEmpty())
    }

    @Test
    fun uploadsTheImageCompressed() {
        loginAs("director@school.test", "director123")
        val png = file("photo.png", ByteArray(0))
        png.outputStream().use { Bitmap.createBitmap(2800, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val id = NewUploadUtil.uploadImageToServer(png.path)
        val stored = server.state.objects.getValue("/images/$id-image.jpg")
        val image = BitmapFactory.decodeByteArray(stored.bytes, 0, stored.bytes.size)
        // Compressor halves the size while both halves stay at least 700 pixels.
        assertEquals(listOf(1400, 1000), listOf(image.width, image.height))
        assertArrayEquals(File(app.cacheDir, "images/photo.png").readBytes(), stored.bytes)
    }
}
