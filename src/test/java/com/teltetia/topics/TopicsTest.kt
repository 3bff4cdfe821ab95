/*
 * Exercises the messages section against the stub server: the topics list, a topic's messages, the
 * participants picker, topic editing, blocking and errors. The helpers keep the current activity
 * in screen, and next replaces it with each activity started. A RecyclerView is measured and laid
 * out at a fixed size so that its rows exist as children in a headless test. phone logs another
 * user in over HTTP with a cookie of its own, so a test can act as a second device while the app's
 * screen receives the change live.
 */
package com.teltetia.topics

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.topics.TopicsFragment
import com.teltetia.ui.activity.kotlintransition.topics.adapter.ParticipantsAdapter
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.SeedChatMessage
import stubs.server.attachmentObject
import java.io.File

/** Topics listed, a topic's messages (live updates: the topic made by the teacher), topics created and edited, users blocked. */
class TopicsTest : AppTest() {
    /**
     * The activity the helpers act on, set by openTopics and next.
     */
    lateinit var screen: Activity
    lateinit var main: MainActivity

    /**
     * Collects the shown, non-empty texts of a view tree depth first, in child order.
     */
    fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.isShown && it.text.isNotEmpty() }?.text?.toString())

    /** The rows of the screen's list, laid out [height] pixels high. */
    fun rows(height: Int = 20_000): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Nothing lays the list out on its own here, so it is measured at 720 pixels wide and
        // height pixels high. A tall height makes every row a child, while a small one keeps only
        // the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, height)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The first row whose joined texts contain text; it throws if none does.
     */
    fun row(text: String) = rows().first { text in texts(it).joinToString(" ") }
    fun shown() = rows().map { texts(it).joinToString(" ") }
    fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
    fun click(id: Int) = screen.findViewById<View>(id).performClick()

    /** The next screen the app opens, once it has been started. */
    fun next(): Activity {
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // screen moves to the new activity so later helpers act on it.
        return startedActivity()!!.also { screen = it }
    }

    /** Logs in and opens the messages section. */
    fun openTopics(email: String, password: String) {
        main = loginAs(email, password) as MainActivity
        screen = main
        main.showSection(MainActivity.MenuSection.MESSAGES)
        // The section's first load is over once its refresh indicator stops.
        waitUntil { !main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
    }

    fun openTopic(title: String) {
        openTopics("parent@school.test", "parent123")
        row(title).performClick()
        next()
    }

    /** Picks [action] among a message's actions (a long press on it). */
    fun act(message: String, action: Int) {
        row(message).findViewById<View>(R.id.bubble).performLongClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The item is found by its label, so the order of the actions does not matter.
        // performItemClick with a null view fires the list's listener for that position.
        list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it) == screen.getString(action) }, 0)
    }

    /** Another user's phone, with its own session on the same server: a request (with a body: POST) gives the answer. */
    fun phone(email: String, password: String): (String, String?) -> String {
        val json = MediaType.get("application/json")
        val login = OkHttpClient().newCall(Request.Builder().url("${server.url}/api/auth/login-mobile")
            .post(RequestBody.create(json, """{"email":"$email","password":"$password"}""")).build()).execute()
        // Only the cookie's name=value part is sent back, dropping the attributes after the first
        // semicolon.
        val cookie = login.header("Set-Cookie")!!.substringBefore(';')
        return { path, body ->
            val request = Request.Builder().url(server.url + path).header("Cookie", cookie)
            // A body makes the request a POST; without one, OkHttp sends a GET.
            if (body != null) request.post(RequestBody.create(json, body))
            OkHttpClient().newCall(request.build()).execute().body()!!.string()
        }
    }

    fun messages(channel: Int) = server.state.chat.messages.filter { it.channelId == channel }

    @Test
    fun parentSeesHisTopicsNewestFirstWithUnreadMarks() {
        openTopics("parent@school.test", "parent123")
        // Newest topic first; the trailing 1 is the unread count on the first row.
        assertEquals(listOf("Cantine Les menus de juin sont en ligne. 1", "Sortie au parc Oui, un petit goûter et une casquette."), shown())
    }

    @Test
    fun parentReadsSendsEditsReactsAndDeletes() {
        openTopic("Sortie au parc")
        waitUntil { rows().size == 3 }
        assertEquals(listOf("Sophie Durand", "Bonjour, la sortie au parc aura lieu vendredi.", "08:00"), texts(rows()[0]).take(3))
        // The second message carries one heart reaction, shown as its last text.
        assertEquals("❤ 1", texts(rows()[1]).last())
        type(R.id.messageEditText, "Nous y serons")
        click(R.id.sendButton)
        waitUntil { rows().size == 4 }
        act("Nous y serons", R.string.edit_message)
        type(R.id.messageEditText, "Nous y serons tous")
        click(R.id.sendButton)
        // The edited message keeps its row, the fourth, and ends with an edited mark.
        waitUntil { "Nous y serons tous" in texts(rows()[3]) && texts(rows()[3]).last().endsWith("edited") }

        act("aura lieu vendredi", R.string.react_thumbs_up)
        // The thumbs-up reaction and its count show as the last text of the first message.
        waitUntil { texts(rows()[0]).last() == "\uD83D\uDC4D 1" }

        act("Nous y serons tous", R.string.delete_message)
        waitUntil { rows().size == 3 }
        // Deleting removes the message on the server too, leaving the three it started with.
        assertEquals(3, messages(300).size)
    }

    @Test
    fun aMessageThatCannotBeSentSaysSo() {
        openTopic("Sortie au parc")
        waitUntil { rows().size == 3 }
        // Dropping every server session leaves the app's session unknown to the server, so the
        // send fails.
        server.state.sessions.clear()
        type(R.id.messageEditText, "Nous y serons")
        click(R.id.sendButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.unexpected_error_format) }
        // The failed message is not added to the list.
        assertEquals(3, rows().size)
    }

    @Test
    fun parentRecordsAndSendsAVoiceMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openTopic("Sortie au parc")
        waitUntil { rows().size == 3 }
        click(R.id.recordButton)
        // 4096 bytes counting 0 to 255 over and over, so the upload can be compared byte for byte.
        val voice = ByteArray(4096) { it.toByte() }
        // What the microphone gives: Robolectric's recorder writes nothing.
        ReflectionHelpers.getField<File>(screen, "audioFile").writeBytes(voice)
        click(R.id.recordButton)
        // Uploading and sending may take longer, so the test waits up to 15 seconds.
        waitUntil(15_000) { rows().size == 4 }
        assertEquals("Claire Martin ▶ Voice message", texts(rows()[3]).take(2).joinToString(" "))
        // The attachment stored on the server holds exactly the bytes written to the file.
        assertArrayEquals(voice, server.state.attachmentObject(messages(300).last().mediaAttachmentId!!)!!.bytes)
    }

    @Test
    fun olderMessagesComeWhenScrolledToTheTop() {
        // Adds 25 messages to channel 300, with ids 4000 to 4024 and times 09:10 to 09:34. With
        // the three already there, the topic holds 28.
        repeat(25) { server.state.chat.messages += SeedChatMessage(4000 + it, 300, 3, "Message $it", "2024-05-14T09:${10 + it}:00Z") }
        openTopic("Sortie au parc")
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // The first page loads 20 messages.
        waitUntil { list.adapter!!.itemCount == 20 }
        // Laid out 1000 pixels high so the list can scroll. Scrolling far up reaches the top,
        // which loads the remaining 8.
        rows(1000)
        list.scrollBy(0, -100_000)
        waitUntil { list.adapter!!.itemCount == 28 }
    }

    @Test
    fun teacherCreatesATopicWithTwoParentsSeesAnAnswerLiveAndEditsIt() {
        pick("teacher@school.test", "teacher123")
        row("Claire Martin").performClick()
        row("Karim Bernard").performClick()
        click(R.id.validateButton)
        next()
        waitUntil { rows().size == 2 }
        assertEquals(listOf("Claire Martin (Mother of Léa Martin, Hugo Martin)", "Karim Bernard (Father of Inès Bernard)"), shown())
        type(R.id.titleEditText, "Piscine")
        type(R.id.messageEditText, "Bonnet obligatoire")
        click(R.id.saveButton)
        val topic = next()
        val c = server.state.chat.channels.last()
        // The participants are the teacher's own id, 3, first, then the two picked parents in the
        // order they were picked.
        assertEquals(listOf("Piscine", listOf(3, 1, 2), listOf("Bonnet obligatoire")), listOf(c.title, c.userIds, messages(c.id).map { it.text }))
        // The wait covers the teacher's live connection, registered under user 3, so Karim's
        // answer is pushed to an open socket.
        waitUntil { rows().size == 1 && server.sockets[3].orEmpty().isNotEmpty() }

        // Karim, on his phone, opens the topic and answers: the teacher's open topic shows it, and that he read hers.
        val karim = phone("parent2@school.test", "parent234")
        assertTrue("Piscine" in karim("/api/apizz/chat/channel", null))
        // Karim fetches the topic's messages before answering; the mark checked below is "seen".
        karim("/api/apizz/chat/messages/${c.id}", null)
        karim("/api/apizz/chat/message", """{"channelId":${c.id},"text":"Bien noté"}""")
        waitUntil { rows().size == 2 && shown()[0].endsWith("seen") }
        assertTrue(shown()[1].startsWith("Karim Bernard (Father of Inès Bernard) Bien noté"))

        shadowOf(topic).clickMenuItem(R.string.edit_topic)
        next()
        waitUntil { rows().size == 3 }
        // Removing Karim on the edit screen drops his id from the channel when it is saved.
        row("Karim Bernard").findViewById<View>(R.id.delete).performClick()
        type(R.id.titleEditText, "Piscine jeudi")
        click(R.id.saveButton)
        // c is the server's channel object, updated in place, so the wait sees the save.
        waitUntil { c.title == "Piscine jeudi" }
        assertEquals(listOf(3, 1), c.userIds)
    }

    @Test
    fun parentBlocksTheTeacherThenUnblocksHim() {
        openTopic("Sortie au parc")
        waitUntil { rows().size == 3 }
        act("aura lieu vendredi", R.string.block_user)
        // Blocking the author hides their messages; only one row is left.
        waitUntil { rows().size == 1 }
        shadowOf(screen).clickMenuItem(R.string.blocked_users)
        next()
        waitUntil { shown() == listOf("Sophie Durand Unblock") }
        row("Sophie Durand").findViewById<View>(R.id.unblockButton).performClick()
        waitUntil { rows().isEmpty() }
    }

    /** Opens the participants picker from the messages section. */
    fun pick(email: String, password: String) {
        openTopics(email, password)
        click(R.id.fab)
        next()
        waitUntil { rows().isNotEmpty() }
    }

    /** The users, sections, schools and groups chosen, as the picker hands them on. */
    fun chosen(): List<List<Int>> {
        idle()
        // The adapter builds the intent the picker returns, read here without finishing the
        // screen.
        val intent = (screen.findViewById<RecyclerView>(R.id.recycler).adapter as ParticipantsAdapter).getResultIntent(screen)
        // Each list is sorted so the assertions ignore selection order; a missing extra fails on
        // the non-null assertion.
        return listOf("userIds", "sectionIds", "schoolIds", "groupIds").map { intent.getIntegerArrayListExtra(it)!!.sorted() }
    }

    /**
     * The first text of each row: a name or a header.
     */
    fun names() = rows().map { texts(it).first() }

    @Test
    fun aSectionChoosesItsFamilies() {
        pick("teacher@school.test", "teacher123")
        assertEquals(listOf("Sections", "Petite section", "Team", "Marc Lefebvre", "Nadia Rousseau", "Families", "Claire Martin",
            "Karim Bernard", "Josette Martin", "Julie Petit"), names())
        row("Petite section").performClick()
        // Choosing the section picks its families, users 1, 2 and 7, and section 11 itself.
        assertEquals(listOf(listOf(1, 2, 7), listOf(11), listOf(), listOf()), chosen())
        row("Petite section").performClick()
        // A second tap unselects the section together with the users it chose.
        assertEquals(listOf(listOf<Int>(), listOf(), listOf(), listOf()), chosen())
        // A tap once the list is refreshed but before it is laid out again (the row's place unknown) does nothing.
        val section = row("Petite section")
        screen.findViewById<RecyclerView>(R.id.recycler).adapter!!.notifyDataSetChanged()
        section.performClick()
        assertEquals(listOf(listOf<Int>(), listOf(), listOf(), listOf()), chosen())
        // Select-all chooses the users shown: not the section (11, also Anne Blanc's id) nor the headers.
        click(R.id.selectAll)
        assertEquals(listOf(1, 2, 4, 5, 7, 8), chosen()[0])
    }

    @Test
    fun aSchoolAndAGroupChooseTheirSectionsAndUsers() {
        pick("coordinator@school.test", "coord123")
        row("Crèche Les Petits Pas").performClick()
        // The school picks its own user, its section and the school itself.
        assertEquals(listOf(listOf(10), listOf(21), listOf(2), listOf()), chosen())
        row("Réseau Lilas").performClick()
        // The group adds to the school already chosen: its users, its sections, a second school
        // and group 31.
        assertEquals(listOf(listOf(1, 2, 3, 4, 7, 8, 10), listOf(11, 12, 21), listOf(1, 2), listOf(31)), chosen())
    }

    @Test
    fun roleFiltersAndSearchNarrowWhatIsChosen() {
        pick("director@school.test", "director123")
        fun filter(id: Int, expected: List<String>) {
            screen.findViewById<View>(id).performClick()
            waitUntil { names() == expected }
        }
        filter(R.id.filterFamilies, listOf("Families", "Claire Martin", "Karim Bernard", "Josette Martin", "Julie Petit"))
        // A family member's row shows the relationship under the name.
        assertEquals(listOf("Josette Martin", "(Grandmother of Léa Martin)"), texts(row("Josette")))
        filter(R.id.filterTeam, listOf("Team", "Sophie Durand", "Families"))
        filter(R.id.filterPros, listOf("Team", "Nadia Rousseau", "Families"))
        screen.findViewById<View>(R.id.filterAll).performClick()
        type(R.id.searchEditText, "lea")
        // Searching "lea" finds the two users related to Léa Martin, so the match ignores the
        // accent and reaches the relationship line.
        waitUntil { names() == listOf("Claire Martin", "Josette Martin") }
        click(R.id.selectAll)
        // Select-all takes only the users the search left on screen.
        assertEquals(listOf(1, 7), chosen()[0])
    }

    @Test
    fun errorsAreShown() {
        pick("teacher@school.test", "teacher123")
        click(R.id.validateButton)
        // Validating with nobody chosen is refused with a toast.
        assertEquals(screen.getString(R.string.choose_participants), ShadowToast.getTextOfLatestToast())
        row("Claire Martin").performClick()
        click(R.id.validateButton)
        next()
        click(R.id.saveButton)
        assertEquals(screen.getString(R.string.topic_title_required), ShadowToast.getTextOfLatestToast())

        server.state.sessions.clear()
        screen = main
        // The refresh is triggered directly on the fragment, which fails now that the sessions are
        // cleared.
        main.supportFragmentManager.fragments.filterIsInstance<TopicsFragment>().single().onRefresh()
        waitUntil { main.findViewById<TextView>(R.id.emptyView).text.toString() == main.getString(R.string.unexpected_error_format) }
        click(R.id.fab)
        next()
        // Opening the picker also fails to load, and says so in a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.unexpected_error_format) }
    }
}
