/*
 * Runs the app's Firebase messaging service directly under Robolectric and checks both sides of
 * push: token registration on the stub server, and the notifications that data messages produce.
 * push feeds a JSON payload wrapped the way Firebase delivers it, and shown waits for a
 * notification id while advancing the main looper. target reads a notification's PendingIntent and
 * tap fires it. Notifications reuse one id per kind (news, event, message), so tests that post
 * several in a row cancel all first to avoid reading an earlier one.
 */
package com.teltetia.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.service.NotifInstanceIDService
import com.teltetia.service.NotifInstanceIDService.EVENT_ID
import com.teltetia.service.NotifInstanceIDService.MESSAGE_ID
import com.teltetia.service.NotifInstanceIDService.NEWS_ID
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.MainActivity.MenuSection
import com.teltetia.ui.activity.kotlintransition.events.detail.EventActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedFragment
import com.teltetia.ui.activity.kotlintransition.topics.TopicsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The phone registered for push, and each push shown as a notification that opens its screen. */
class PushTest : AppTest() {
    /**
     * Built and created once per test instance, so onNewToken and onMessageReceived act on the
     * same service object.
     */
    private val service by lazy { Robolectric.buildService(NotifInstanceIDService::class.java).create().get() }
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    /**
     * The shadow of the manager reports the notifications actually posted through it, looked up by
     * id.
     */
    private val notifications get() = shadowOf(manager)

    /** Hands the service a push as Firebase does: a data message whose "json_string" holds it. */
    private fun push(json: String) {
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("json_string", json).build())
        // Lets whatever the service posted to the main looper run before the test looks for a
        // notification.
        idle()
    }

    /** The notification posted under [id]; the clock runs meanwhile, as Picasso's loads need. */
    private fun shown(id: Int): Notification {
        // Each check first advances the clock 100 ms so that delayed work, such as an image load,
        // can complete before the lookup is retried.
        waitUntil { tick(); notifications.getNotification(id) != null }
        return notifications.getNotification(id)
    }

    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Title and text, in that order. A missing extra gives null in its slot, so the list always
     * has two entries.
     */
    private fun texts(n: Notification) = listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { n.extras.getCharSequence(it)?.toString() }

    /** What a tap on the notification starts. */
    private fun target(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    /** Taps the notification: the activity it opens. */
    private fun tap(n: Notification): Activity {
        n.contentIntent.send()
        // A tap that starts no activity fails here on the non-null assertion.
        return startedActivity()!!
    }

    /** An instant of this device's local time, as the server writes it (UTC). */
    private fun at(day: Int, hour: Int, minute: Int = 0): String {
        // clear() drops the current time's seconds and milliseconds. The fields are set in
        // device-local time, so day 12, hour 9 on a device at UTC+2 becomes
        // 2030-06-12T07:00:00.000Z.
        val c = Calendar.getInstance().apply { clear(); set(2030, Calendar.JUNE, day, hour, minute) }
        // Locale.US keeps the digits ASCII whatever the device locale.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(c.time)
    }

    @Test
    fun aNewTokenRegistersThePhoneForTheLoggedInUser() {
        loginAs("parent@school.test", "parent123")
        service.onNewToken("token-1")
        waitUntil { server.state.devices.isNotEmpty() }
        val d = server.state.devices.single()
        // The phone is recorded for user 1 with the token type, device name, language and app id
        // the client sends.
        assertEquals(listOf(1, "token-1", "gcm", false, Global.getDeviceName(), "EN", "com.teltetia"),
            listOf(d.userId, d.token, d.tokenType, d.sandbox, d.model, d.language, d.appId))
        // A refreshed token comes from the same install: it replaces the phone's record.
        service.onNewToken("token-2")
        waitUntil { server.state.devices.single().token == "token-2" }
        // identification stays the same across the two tokens, so the second token updates the
        // first record instead of adding a device.
        assertEquals(d.identification, server.state.devices.single().identification)
    }

    @Test
    fun aTokenGivenBeforeTheLoginRegistersThePhoneOnceLoggedIn() {
        service.onNewToken("token-0") // Firebase's first start: nobody logged in, the server refuses it
        // Waiting for the 401 makes sure the first attempt has happened and failed before the
        // login.
        waitUntil { server.log.any { "mobile_devices -> 401" in it } }
        loginAs("parent@school.test", "parent123")
        waitUntil { server.state.devices.isNotEmpty() }
        // The token kept from before the login is the one registered once logged in.
        assertEquals(listOf(1, "token-0"), server.state.devices.single().let { listOf(it.userId, it.token) })
    }

    @Test
    fun aNewsPushOpensTheNewsSection() {
        loginAs("parent@school.test", "parent123")
        push("""{"type":"news","title":"La kermesse approche","sharings":{"schoolIds":[1],"childIds":[101]}}""")
        val n = shown(NEWS_ID)
        assertEquals(listOf("New post", "La kermesse approche"), texts(n))
        val main = tap(n) as MainActivity
        assertEquals(MenuSection.NEWS, main.currentSection)
        assertTrue(MainActivity.currentFragment is NewsFeedFragment)
        // The payload's sharings are passed on as the school id, as an Int, and the child id, as a
        // String.
        assertEquals(1, main.intent.getIntExtra("SchoolID", 0))
        assertEquals("101", main.intent.getStringExtra("ChildId"))
    }

    @Test
    fun aNewsPushShowsItsPreviewAndOneWithAnEmptyPreviewStillShows() {
        loginAs("parent@school.test", "parent123")
        push("""{"type":"news","title":"Le défilé","preview":"${server.url}/media/${URLEncoder.encode("albums/203/defile.png", "UTF-8")}"}""")
        System.gc() // Picasso holds its target weakly while the picture loads
        val n = shown(NEWS_ID)
        // The picture extra is only present when the preview image was loaded into the
        // notification.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE))
        assertEquals(listOf("New post", "Le défilé"), texts(n))

        // Cleared so that shown cannot return the first notification, which uses the same NEWS_ID.
        manager.cancelAll()
        push("""{"type":"news","title":"La kermesse approche","preview":""}""")
        // An empty preview must not stop the notification from being posted.
        assertEquals(listOf("New post", "La kermesse approche"), texts(shown(NEWS_ID)))
    }

    @Test
    fun anEventPushOpensThatEvent() {
        loginAs("parent@school.test", "parent123")
        val e = server.state.events.first { it.id == 501 }
        // The dates are taken from the seeded event so the payload matches the event the screen
        // will load.
        push("""{"type":"event","title":"${e.title}","event_id":"501","starts_at":"${e.startsAt}","ends_at":"${e.endsAt}"}""")
        val n = shown(EVENT_ID)
        assertEquals("New event: Sortie au parc", texts(n)[0])
        val event = tap(n) as EventActivity
        // The event screen fills its title asynchronously, hence the wait rather than a direct
        // assertion.
        waitUntil { event.findViewById<TextView>(R.id.titleTextView).text.toString() == "Sortie au parc" }
    }

    @Test
    fun eachTypeShowsItsNotificationAndOpensItsScreen() {
        loginAs("parent@school.test", "parent123")
        // One row per payload type. Each row holds the notification id it uses, its title and
        // text, the section its tap opens, and at most one extra expected on the intent.
        class Case(val json: String, val id: Int, val texts: List<String?>, val section: MenuSection, val extra: Pair<String, Any>? = null)
        for (c in listOf(
            Case("""{"type":"gallery","title":"Photos du carnaval","sharings":{"schoolIds":[1],"childIds":[]}}""", NEWS_ID,
                listOf("New post", "Photos du carnaval"), MenuSection.NEWS, "SchoolID" to 1),
            Case("""{"type":"slot_visitation","title":"Visite confirmée le 12 juin"}""", NEWS_ID,
                listOf("Visite confirmée le 12 juin", " "), MenuSection.NEWS),
            Case("""{"type":"daily-log","childId":"102","childFirstname":"Hugo"}""", NEWS_ID,
                listOf("New daily log", "The day of Hugo has been logged"), MenuSection.NEWS, "ChildId" to "102"),
            Case("""{"type":"postal_card_video","title":"Une carte de Mamie"}""", NEWS_ID,
                listOf("New postal card", "Une carte de Mamie"), MenuSection.NEWS),
            Case("""{"type":"message","referenceChannelId":300,"authorName":"Sophie Durand","text":"Bonjour"}""", MESSAGE_ID,
                listOf("Message from Sophie Durand", "Bonjour"), MenuSection.MESSAGES, "channelId" to 300),
        )) {
            // Every case but the message one shares NEWS_ID, so the previous notification is
            // cleared first.
            manager.cancelAll()
            push(c.json)
            val n = shown(c.id)
            assertEquals(c.texts, texts(n))
            // Read without sending the PendingIntent, so no screen is opened between cases.
            val intent = target(n)
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            assertEquals(c.section, intent.getSerializableExtra("MenuSection"))
            // The boxed value is compared, so its type matters: 1 as an Int for SchoolID, and
            // "102" as a String for ChildId.
            c.extra?.let { (key, value) -> assertEquals(value, intent.extras!!.get(key)) }
        }
    }

    @Test
    fun noMessageNotificationForTheTopicOpenOnScreen() {
        loginAs("parent@school.test", "parent123")
        val message = """{"type":"message","referenceChannelId":300,"authorName":"Sophie Durand","message":"Bonjour"}"""
        push(message)
        shown(MESSAGE_ID)
        manager.cancelAll()
        // Marks channel 300 as the topic open on screen. The finally block restores -1 so later
        // tests see no open topic.
        TopicsFragment.currentTopicId = 300
        try {
            push(message)
            // With no notification to wait for, the looper is advanced 100 times by 100 ms, with
            // 30 ms of real sleep each time. This gives a late post time to appear before
            // asserting that none did.
            repeat(100) { tick(); Thread.sleep(30) }
            assertNull(notifications.getNotification(MESSAGE_ID))
        } finally {
            TopicsFragment.currentTopicId = -1
        }
    }

    @Test
    fun anEventPushTellsItsDates() {
        loginAs("parent@school.test", "parent123")
        // Each call clears the previous notification and sends an event payload carrying only the
        // given date fields.
        fun event(dates: String): Notification {
            manager.cancelAll()
            push("""{"type":"event","title":"Sortie","event_id":"501"$dates}""")
            return shown(EVENT_ID)
        }
        // One day: the day with its hours; several days: the days only.
        val day = texts(event(""","starts_at":"${at(12, 9)}","ends_at":"${at(12, 11, 30)}""""))[1]!!
        // A single-day event's text holds its date and both times, checked as substrings so the
        // exact format may vary.
        assertTrue(day, day.contains("Jun 12") && day.contains("9:00") && day.contains("11:30"))
        val days = texts(event(""","starts_at":"${at(12, 9)}","ends_at":"${at(14, 17)}""""))[1]!!
        // Across several days, the end day is shown and the start time is left out.
        assertTrue(days, days.contains("Jun 12") && days.contains("14") && !days.contains("9:00"))
        // No end: the start alone; no date at all: the notification still shows, without dates.
        val start = event(""","starts_at":"${at(12, 9)}"""")
        assertTrue(texts(start)[1]!!.contains("Jun 12"))
        // With only a start, the ticker text is filled as well.
        assertTrue(start.tickerText.toString(), start.tickerText.startsWith("New event on "))
        // With no dates at all, the title alone must still be present.
        assertFalse(texts(event(""))[0].isNullOrEmpty())
    }
}
