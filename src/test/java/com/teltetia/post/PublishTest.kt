/*
 * Drives the new-post screen as a teacher and checks the result in the refreshed feed and, in the
 * first test, in other parents' feeds. Each test publishes through the inherited helpers and then
 * refreshes. It reads the newest items: the first one for a single post, or the first three for a
 * poll, album and folder published in a row. A post's reference id links it to the cell looked up
 * in another user's feed.
 */
package com.teltetia.post

import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Publishing from the feed's button; what is published shows in its audience's feed. */
class PublishTest : PostTest() {
    @Test
    fun teacherPublishesTwoPhotosToOneSectionSeenByItsParentsOnly() {
        openNewPost()
        type(R.id.contentEditText, "Nos dessins de la semaine")
        pick("dessin1.png", "dessin2.png")
        shareWith("Petite section")
        publish()
        refresh()
        // The post just published is expected at the top of the refreshed feed. Its id is kept to
        // find the same post once another user's feed is opened.
        val id = items.first().reference!!.id
        assertEquals("Nos dessins de la semaine", items.first().reference!!.content)

        openFeed("parent2@school.test", "parent234")
        assertTrue(texts(cell(id)).containsAll(listOf("Nos dessins de la semaine", "2 photos")))
        // Both photos are fetched from the object store to be shown.
        waitUntil { server.log.count { it.startsWith("GET /teltetia-media/") && it.endsWith("200") } == 2 }
        openFeed("parent3@school.test", "parent345")
        // A parent outside the chosen section must not get the post at all, checked by id rather
        // than by text.
        assertTrue(items.none { it.reference!!.id == id })
    }

    @Test
    fun teacherCreatesAPollAnAlbumAndAFolder() {
        openNewPost()
        click(R.id.typePoll)
        type(R.id.contentEditText, "Quel goûter vendredi ?")
        type(R.id.option1, "Crêpes")
        type(R.id.option2, "Gâteau")
        publish()
        // Each further post starts again from the main screen's button through the helper below,
        // which also points screen at the new activity.
        openNewPostAgain()
        click(R.id.typeAlbum)
        type(R.id.titleEditText, "Sortie au zoo")
        pick("zoo1.png", "zoo2.png")
        publish()
        openNewPostAgain()
        click(R.id.typeFolder)
        type(R.id.titleEditText, "Menus de juin")
        type(R.id.contentEditText, "Les menus du mois")
        pick("menus-juin.png")
        publish()
        refresh()

        // The three newest items are keyed by type, so the assertions hold whatever order the
        // three posts end up in. Two items of one type would collapse into one key and fail the
        // set check below.
        val made = items.take(3).associateBy { it.type }
        assertEquals(setOf(ReferenceType.POLL, ReferenceType.GALLERY, ReferenceType.FOLDER), made.keys)
        assertEquals(listOf("Crêpes", "Gâteau"), made[ReferenceType.POLL]!!.poll!!.options.map { it.title })
        assertTrue("Quel goûter vendredi ?" in texts(cell(made[ReferenceType.POLL]!!.reference!!.id)))
        assertTrue(texts(cell(made[ReferenceType.GALLERY]!!.reference!!.id)).containsAll(listOf("Sortie au zoo", "2 photos")))
        // For a folder, the title and content appear together in one text, joined by a newline.
        assertTrue(texts(cell(made[ReferenceType.FOLDER]!!.reference!!.id)).containsAll(listOf("Menus de juin\nLes menus du mois", "menus-juin.png")))
    }

    private fun openNewPostAgain() {
        main.findViewById<android.view.View>(R.id.fab).performClick()
        // screen is replaced by the newly started activity so the inherited helpers act on the
        // fresh new-post screen.
        screen = startedActivity() as com.teltetia.ui.activity.kotlintransition.post.NewPostActivity
    }
}
