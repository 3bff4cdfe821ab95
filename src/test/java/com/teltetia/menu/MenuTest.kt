package com.teltetia.menu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.AlbumActivity
import com.teltetia.ui.activity.NewSignUpActivity
import com.teltetia.ui.activity.ProfilActivity
import com.teltetia.ui.activity.RateApplicationActivity
import com.teltetia.ui.activity.SchoolListActivity
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import com.teltetia.ui.activity.kotlintransition.menu.MenuFragment
import com.teltetia.ui.activity.kotlintransition.settings.SettingsActivity
import com.teltetia.ui.adapter.ProfilChildAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.BUCKET
import stubs.server.attachmentObject
import java.io.File

/** The main screen on its menu section, as a user opens it. */
abstract class MenuScreens : AppTest() {
    lateinit var main: MainActivity
    val list get() = main.findViewById<ListView>(R.id.menuListView)
    /**
     * Read from the adapter on every access, so it always reflects the list currently shown, even
     * after main is replaced.
     */
    val items get() = (0 until list.adapter.count).map { list.adapter.getItem(it) as MenuFragment.Item }

    fun openMenu(email: String, password: String) {
        main = loginAs(email, password) as MainActivity
        // The menu is one section of MainActivity, so it must be shown before list or items are
        // read.
        main.showSection(MainActivity.MenuSection.MENU)
    }

    /** Taps the menu row showing [text]; returns the screen it opened, if any. */
    fun tap(text: String): Activity? {
        // Finds the row by its exact text, not its position, so callers do not depend on row
        // order.
        list.performItemClick(null, items.indexOfFirst { it.text == text }, 0)
        // Null when the tap started no screen.
        return startedActivity()
    }
}

/** The menu section, the avatar, the profile, the school switch, the rating, logging out. */
class MenuTest : MenuScreens() {
    @Test
    fun menuShowsTheUserAndOpensItsScreens() {
        openMenu("parent@school.test", "parent123")
        assertEquals("Claire Martin", main.findViewById<TextView>(R.id.userNameTextView).text.toString())
        // The school name comes first and the sixth row has no text. The whole order is checked.
        assertEquals(listOf("Ecole des Lilas", "Profile", "Settings", "Albums", "Rate the app", null, "Log out"), items.map { it.text })
        assertTrue(tap("Profile") is ProfilActivity)
        assertTrue(tap("Settings") is SettingsActivity)
        assertTrue(tap("Albums") is AlbumActivity)
        assertTrue(tap("Rate the app") is RateApplicationActivity)
        // For this parent the school row opens no screen.
        assertNull(tap("Ecole des Lilas"))
    }

    @Test
    fun avatarPickedInTheProfileIsUploadedAndShowsInTheMenu() {
        openMenu("parent@school.test", "parent123")
        main.findViewById<View>(R.id.editImageView).performClick()
        val profile = startedActivity() as ProfilActivity
        val pick = shadowOf(profile).nextStartedActivityForResult
        val picture = File(app.cacheDir, "me.png")
        // A real 8x8 PNG, so the stored attachment can be compared with the file byte for byte.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the picker the profile started with this file's Uri, as a gallery would.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The upload runs in the background, and avatarId stays 0 until the server holds the
        // attachment. Up to 15 s is allowed.
        waitUntil(15_000) { server.state.user(1)!!.avatarId != 0 }
        val avatar = server.state.user(1)!!.avatarId
        assertArrayEquals(picture.readBytes(), server.state.attachmentObject(avatar)!!.bytes)
        // The local account learns the new id only after the server has it. Only then is the menu
        // shown again, so it loads that picture.
        waitUntil { app.userManager.currentAccount.user.mediaAttachmentAvatarId == avatar }
        main.showSection(MainActivity.MenuSection.MENU)
        // The picture is fetched from the bucket, and the request must have answered 200.
        waitUntil { server.log.any { "GET /$BUCKET/" in it && it.endsWith("200") } }
        assertTrue(server.log.any { "user-profile-picture-link/$avatar/1" in it })
    }

    @Test
    fun profileListsTheChildrenAndAddsOne() {
        openMenu("parent@school.test", "parent123")
        val profile = tap("Profile") as ProfilActivity
        // Without measure and layout, Robolectric creates no rows and children is empty. 720x2000
        // leaves room for both rows.
        val rows = profile.findViewById<RecyclerView>(R.id.recycler).apply { measure(0, 0); layout(0, 0, 720, 2000) }.children
        assertEquals(listOf("Léa Martin", "Hugo Martin"), rows.map { it.findViewById<TextView>(R.id.childname).text.toString() }.toList())
        profile.findViewById<View>(R.id.addchild_layout).performClick()
        val signUp = shadowOf(app).nextStartedActivity
        assertEquals(NewSignUpActivity::class.java.name, signUp.component!!.className)
        // The flag must be set to true. When absent it reads as false.
        assertTrue(signUp.getBooleanExtra("Adding", false))
    }

    @Test
    fun aRecycledChildRowShowsNoOldBirthDateAndAnEmptyAvatarPickIsTaken() {
        // Hugo (child 102) has no birthday, so his row must clear whatever date an earlier bind
        // wrote.
        server.state.child(102)!!.birthday = ""
        openMenu("parent@school.test", "parent123")
        val profile = tap("Profile") as ProfilActivity
        val recycler = profile.findViewById<RecyclerView>(R.id.recycler).apply { measure(0, 0); layout(0, 0, 720, 2000) }
        // Léa's row is bound again for Hugo, whose birthday is not known.
        val row = recycler.findViewHolderForAdapterPosition(0) as ProfilChildAdapter.ViewHolder
        (recycler.adapter as ProfilChildAdapter).bindViewHolder(row, 1)
        assertEquals("Hugo Martin", row.name.text.toString())
        // Empty, with no leftover of Léa's date from the first bind.
        assertEquals("", row.birthdate.text.toString())
        // The avatar chooser answers OK with no picture.
        row.child_avatar.performClick()
        // RESULT_OK with a null data Intent. The profile screen must keep running.
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertFalse(profile.isFinishing)
    }

    @Test
    fun coordinatorSwitchesSchoolAndSeesItsNews() {
        openMenu("coordinator@school.test", "coord123")
        val schools = tap("Ecole des Lilas") as SchoolListActivity
        // Position 1 is the second school in the list.
        schools.findViewById<ListView>(R.id.schoolList).performItemClick(null, 1, 0)
        // Switching school starts a new MainActivity. Wait for it before reading anything.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        main = startedActivity() as MainActivity
        assertEquals(true, app.userManager.currentAccount.isDailyEnabled)
        // The feed is now asked for school 2. "%5D" is an encoded "]".
        waitUntil { server.log.any { "news/feed/feed" in it && "schoolIds%5D=2" in it } }
        main.showSection(MainActivity.MenuSection.MENU)
        // The menu's first row now names the new school.
        assertEquals("Crèche Les Petits Pas", items[0].text)
    }

    @Test
    fun ratingKeepsTheStarsFiveOpenTheStoreAndTheSupportIsMailed() {
        // The popup comes once a day has passed since the first start.
        app.getSharedPreferences("ratedate", 0).edit().putLong("first", System.currentTimeMillis() - 2 * 86_400_000L).commit()
        loginAs("parent@school.test", "parent123")
        val rate = startedActivity() as RateApplicationActivity
        rate.findViewById<View>(R.id.star5).performClick()
        assertEquals("http://play.google.com/store/apps/details?id=com.teltetia", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(app.getSharedPreferences("ratedate", 0).getLong("rated", 0) > 0)
        rate.sendEmail(null)
        assertEquals("message/rfc822", shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    @Test
    fun logoutEndsTheSessionAndOpensLogin() {
        openMenu("parent@school.test", "parent123")
        assertTrue(tap("Log out") is LoginActivity)
        waitUntil { server.state.sessions.isEmpty() }
        assertNull(app.userManager.currentAccount)
        waitUntil { Global.cookieJarTeltetia.loadForRequest(okhttp3.HttpUrl.get(server.url)).isEmpty() }
    }
}
