/*
 * Drives the contacts section end to end as the director. It logs in, opens the section, lays the
 * RecyclerView out by hand and reads the names in the rows it binds, then checks them against the
 * test server's state and request log. Every helper reads the lateinit main activity, so
 * openContacts or loginAs must run before list, fragment, names or search are used. The tests
 * cover paging, filtering by search text, and a search answered after a newer one.
 */
package com.teltetia.contacts

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.service.Client.ApiClient
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.contacts.ContactsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.SeedUser
import java.util.concurrent.CountDownLatch

class ContactsTest : AppTest() {
    private lateinit var main: MainActivity
    /**
     * A getter, so each read looks the view up again in whatever activity main holds at that
     * moment.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.listview)
    /**
     * first() throws if no ContactsFragment is attached yet, so this is only read after the
     * section is shown.
     */
    private val fragment get() = main.supportFragmentManager.fragments.filterIsInstance<ContactsFragment>().first()

    private fun openContacts() {
        main = loginAs("director@school.test", "director123") as MainActivity
        main.showSection(MainActivity.MenuSection.CONTACTS)
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The names shown, once the list is laid out [height] pixels high. */
    private fun names(height: Int = 20_000): List<String> {
        // The list is measured and laid out by hand at 720 by height pixels, so the RecyclerView
        // binds as many rows as fit; the default 20,000 leaves room for every contact these tests
        // load.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, height)
        return (0 until list.childCount).map { text(list.getChildAt(it), R.id.contactName) }
    }

    /** Scrolls the list, a screen high, to its end as a user would. */
    private fun scrollToEnd(): Int {
        // A 1000-pixel layout binds only the first rows; the large scroll then brings the last row
        // into view, and the test relies on that to have the next page fetched. The result is the
        // adapter's item count, not the rows on screen.
        names(1000)
        list.scrollBy(0, 100_000)
        return list.adapter!!.itemCount
    }

    private fun search(text: String, expected: Int) {
        main.findViewById<EditText>(R.id.searchEditText).setText(text)
        // A page still on its way would land on the next search's list.
        waitUntil { names().size == expected && !fragment.isloading }
    }

    @Test
    fun directorSearchesTheSchoolContacts() {
        openContacts()
        assertEquals(main.getString(R.string.contacts), main.supportActionBar!!.title)
        waitUntil { names().size == 21 && !fragment.isloading } // the layout asks for page 3
        assertTrue(names().containsAll(listOf("Claire Martin", "Sophie Durand", "Marc Lefebvre", "Nadia Rousseau", "Paul Garnier")))
        // search waits until exactly one row is bound and loading is over, so row 0 read below is
        // the filtered result.
        search("Durand", 1)
        val row = list.getChildAt(0)
        assertEquals(listOf("Sophie Durand", "Teacher", "Petite section"),
            listOf(text(row, R.id.contactName), text(row, R.id.contactRole), text(row, R.id.contactSections)))
        search("nobody", 0)
        // Clearing the text must bring back the same 21 contacts as before any search.
        search("", 21)
    }

    @Test
    fun pagesUntilAnEmptyPage() {
        // Twelve extra teachers, ids 500 to 511 in section 11, raise the contact count from 21 to
        // 33.
        repeat(12) { server.state.users += SeedUser(id = 500 + it, firstname = "T$it", lastname = "Zorn", role = "TEACHER", sectionIds = mutableListOf(11)) }
        openContacts()
        waitUntil { scrollToEnd() == 33 }
        // The count can reach 33 before the page-3 request shows in the log, so the test keeps
        // scrolling until it does.
        waitUntil { scrollToEnd(); server.log.any { "page=3" in it } }
        assertEquals(33, scrollToEnd())
        idle()
        // Pulls the page number out of each contacts request: pages 1, 2 and 3, once each and in
        // order, so scrolling past the end asked for nothing more.
        assertEquals(listOf("1", "2", "3"), server.log.filter { "contacts" in it }.map { it.substringAfter("page=").substringBefore('&') })
    }

    @Test
    fun anEarlierSearchAnsweredLateIsNotShown() {
        // Logs in without opening the section, so the API client can be replaced before the
        // fragment makes a request.
        main = loginAs("director@school.test", "director123") as MainActivity
        // The answer for "Martin" comes once the later search has been answered.
        val asked = CountDownLatch(1)
        val late = CountDownLatch(1)
        // Only requests whose URL carries search=Martin are held: the interceptor signals asked,
        // then blocks that request's thread until late is released.
        val client = app.okHttpClient.newBuilder().addInterceptor { chain ->
            if ("search=Martin" in chain.request().url().toString()) { asked.countDown(); late.await() }
            chain.proceed(chain.request())
        }.build()
        // The replacement ApiClient uses the intercepted client and points at the test server.
        app.apiClient = Retrofit.Builder().baseUrl(server.url + "/").client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiClient::class.java)
        main.showSection(MainActivity.MenuSection.CONTACTS)
        waitUntil { names().size == 21 && !fragment.isloading }
        main.findViewById<EditText>(R.id.searchEditText).setText("Martin")
        // The Martin request has now reached the interceptor and is being held.
        waitUntil { asked.count == 0L }
        search("Durand", 1)
        // The Martin answer is released only after the Durand results are on screen.
        late.countDown()
        waitUntil { server.log.any { "search=Martin" in it } }
        // Gives the late Martin response time to reach the fragment; the list must still show only
        // the Durand result.
        Thread.sleep(300)
        assertEquals(listOf("Sophie Durand"), names())
    }
}
