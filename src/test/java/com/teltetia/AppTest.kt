package com.teltetia

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.EditText
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import com.teltetia.global.Global
import com.teltetia.service.NotifInstanceIDService
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.cgu.TermsAndConditionsActivity
import com.teltetia.ui.activity.kotlintransition.topics.TopicsFragment
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubs.host.DownloadService
import stubs.server.StubServer

/**
 * Base of the app's tests: a fresh replacement server per test, the app pointed at it with no
 * saved account or cookies, and helpers that drive the app's own screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    /**
     * A new server for each test, set in startServer.
     */
    lateinit var server: StubServer
    val app: Global get() = Global.getInstance()

    @Before
    fun startServer() {
        server = StubServer()
        // The API url is this test's server; "s3" points at the same server, so stored files come
        // from it too.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", server.start()).putString("s3", server.url).commit()
        Global.cookieJarTeltetia.clear()
        // No account from an earlier test is left, in memory or saved.
        app.userManager.currentAccount = null
        app.userManager.saveAccount()
        // As on a device, the public folders (Download) lie in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath())
        DefaultHolder.mediaattachmentUrl.clear() // file addresses of an earlier test's server
        TopicsFragment.currentTopicId = -1 // an earlier test's topic left open on screen
        NotifInstanceIDService.LastToken = null // an earlier test's push token
        // Rebuilt after the url and cookies changed, so every client talks to this test's server.
        app.reInitAllClient()
        // A device creates the manifest's providers at start; Robolectric only on first use. Each test is a
        // new start: the image loaders of an earlier one (on its application and cache folders) go.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        Glide.tearDown()
        DownloadService.reset() // an earlier test's downloads (Robolectric resets its own shadows only)
        // FileProvider keeps the folders of its first use (an earlier test's) for good.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Registered again, under the authority the app gives it, now that Picasso's singleton is
        // gone, as at a device's start.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.teltetia.com.squareup.picasso")
    }

    /** The activities this test built: one still alive would draw, or take a late answer, in the next test. */
    private val built = mutableListOf<ActivityController<*>>()

    @After
    fun stopServer() {
        // Closed before the server stops, so no screen is left waiting on it.
        built.forEach { it.close() }
        server.shutdown()
    }

    /** Runs what is due on the main looper (Retrofit and coroutine results are posted there). */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper, its clock running, until [condition] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        // The timeout runs on the wall clock; the looper's clock is moved on separately below.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) {
                // The last toast and the requests made show where the flow stopped.
                throw AssertionError("timed out; last toast: ${ShadowToast.getTextOfLatestToast()}; requests: ${server.log}")
            }
            // A real pause lets the background threads (network, disk) move on.
            Thread.sleep(20)
            // The clock runs with the wait, as on a device: Picasso hands its results over in batches 200 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Every controller is recorded, so stopServer closes it.
     */
    fun <T : Activity> build(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { built += it }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = build(type, intent).setup().get()

    /** Launches the next activity the app started (created, started and resumed), or null when there is none. */
    fun startedActivity(): Activity? {
        // nextStartedActivity takes the intent off the queue, so each started activity is launched
        // at most once.
        val intent = shadowOf(app).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Logs in through the login screen; returns the screen it opens (MainActivity or TermsAndConditionsActivity). */
    fun loginAs(email: String, password: String): Activity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.emailTextInputEditText).setText(email)
        login.findViewById<EditText>(R.id.passwordTextInputEditText).setText(password)
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        val screens = listOf(MainActivity::class.java.name, TermsAndConditionsActivity::class.java.name)
        // Peeks rather than takes, so startedActivity below still finds the intent.
        waitUntil(10_000) { shadowOf(app).peekNextStartedActivity()?.component?.className in screens }
        return startedActivity()!!
    }
}
