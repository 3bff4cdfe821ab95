package com.teltetia.ui.activity.kotlintransition.helper

import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.widget.ImageView
import com.google.gson.JsonObject
import com.squareup.picasso.Picasso
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.util.RoundedPicasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream

/**
 * Avatars: the links of users' profile pictures (asked of the server once, then kept by user id),
 * and a default avatar with the user's initials on a colour of the app.
 */
class AvatarHelper {

    /** Draws the initials on a colour chosen by the id, once, and returns the picture's file URL. */
    fun getAvatarDefault(id: Int, firstname: String, lastname: String, colors: TypedArray): String {
        // take(1) allows empty names; they just give fewer letters.
        val initials = (firstname.take(1) + lastname.take(1)).uppercase()
        // floorMod keeps the index in range for negative ids, and maxOf avoids a zero divisor for
        // an empty array, which then falls back to gray. With 10 colours, id 13 gives 3 and id -1
        // gives 9.
        val color = colors.getColor(Math.floorMod(id, maxOf(colors.length(), 1)), Color.GRAY)
        // Named by initials and colour, so users with the same pair share one file.
        val file = File(Global.getInstance().context.cacheDir, "avatar_${initials}_${Integer.toHexString(color)}.png")
        // Drawn once; later calls reuse the file in the cache.
        if (!file.exists()) {
            val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint)
            paint.color = Color.WHITE
            paint.textSize = SIZE * 0.4f
            paint.textAlign = Paint.Align.CENTER
            // Moves the baseline by half of ascent plus descent, so the letters sit centred
            // vertically.
            canvas.drawText(initials, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return Uri.fromFile(file).toString()
    }

    /** Asks the server for the link of a user's profile picture and keeps it; calls back with it, or null. */
    fun loadAvatarUrl(mediaAttachmentId: Int, userId: Int, done: ((String?) -> Unit)? = null) {
        Global.getInstance().apiClient.getAvatar(mediaAttachmentId, userId).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val url = response.body()?.get("mediaUrl")?.asString
                // Only links are kept; a failed or empty answer is asked for again next time.
                if (url != null) avatarMap[userId] = url
                done?.invoke(url)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                done?.invoke(null)
            }
        })
    }

    companion object {
        private const val SIZE = 128
        /**
         * Shared by all helpers for the life of the process; Retrofit on Android calls back on the
         * main thread.
         */
        private val avatarMap = HashMap<Int, String>()

        /** The links of the profile pictures already known, by user id. */
        fun getAvatarMap(): HashMap<Int, String> = avatarMap
    }
}

/** Shows a user's avatar: the profile picture when there is one, else the initials. */
fun loadAvatar(imageView: ImageView, mediaAttachmentAvatarId: Int?, id: Int, firstname: String, lastname: String, colors: TypedArray) =
    imageView.loadAvatar(mediaAttachmentAvatarId, id, firstname, lastname, colors)

/**
 * The extension compiles to the same JVM signature as the top-level loadAvatar, so it needs
 * another JVM name.
 */
@JvmName("loadAvatarInto")
fun ImageView.loadAvatar(mediaAttachmentAvatarId: Int?, id: Int, firstname: String, lastname: String, colors: TypedArray) {
    val helper = AvatarHelper()
    // Drawn every time, so the initials are ready as placeholder and fallback.
    val initials = helper.getAvatarDefault(id, firstname, lastname, colors)
    val show = { url: String? ->
        Picasso.get().load(url ?: initials).placeholder(R.drawable.avatar_default_rounded)
            .transform(RoundedPicasso()).into(this)
    }
    val known = AvatarHelper.getAvatarMap()[id]
    when {
        // 0 counts as no picture, as null does.
        mediaAttachmentAvatarId == null || mediaAttachmentAvatarId == 0 -> show(null)
        // A known link needs no request.
        known != null -> show(known)
        else -> helper.loadAvatarUrl(mediaAttachmentAvatarId, id, show)
    }
}
