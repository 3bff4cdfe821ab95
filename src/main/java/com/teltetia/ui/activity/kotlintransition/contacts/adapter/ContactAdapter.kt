/*
 * Keeps a list of contacts for a RecyclerView and binds each one into a contact_cell row. addAll
 * either starts a fresh list on page 1 or appends a later page, then redraws every row.
 * onBindViewHolder builds the name from whichever name parts are present and maps the profile to a
 * role string. It also turns the contact's section assignments into names by looking them up among
 * the current account's sections.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel
import com.teltetia.ui.activity.kotlintransition.contacts.model.ProfileCd

/**
 * The contacts shown: a row each with the name, the role and the sections.
 */
class ContactAdapter(list: List<ContactModel>, private val context: Context) :
    RecyclerView.Adapter<ContactAdapter.Holder>() {

    /**
     * A copy of the constructor list, so later addAll calls change only this list. The row count
     * and binding both read from it.
     */
    val contactListFiltered = ArrayList(list)

    /** Page 1 replaces the list, a later page extends it. */
    fun addAll(list: List<ContactModel>, page: Int) {
        // A page of 0 or below also counts as a first page, so the list is emptied before the new
        // rows are added.
        if (page <= 1) contactListFiltered.clear()
        contactListFiltered.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = contactListFiltered.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.contact_cell, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contact = contactListFiltered[position]
        // Null parts are dropped, so a contact with only a last name shows no leading space. When
        // both parts are null the name is empty.
        holder.name.text = listOfNotNull(contact.firstname, contact.lastname).joinToString(" ")
        holder.role.text = when (contact.profile) {
            ProfileCd.TEACHER -> context.getString(R.string.contact_teacher)
            ProfileCd.PARENT -> context.getString(R.string.contact_parent)
            ProfileCd.DIRECTOR -> context.getString(R.string.contact_director)
            ProfileCd.COORDINATOR -> context.getString(R.string.contact_coordinator)
            ProfileCd.SPONSOR -> context.getString(R.string.contact_sponsor)
            // The profile is null when there is no account or its code matches no ProfileCd, and
            // the role is then left blank.
            null -> ""
        }
        // Section names come from the sections the logged-in user knows.
        val sections = Global.getInstance().userManager.currentAccount?.user?.sections.orEmpty()
        // Each Int section_id is compared as a string with the section ids. Assignments to
        // sections the user lacks are skipped: ids 3 and 9 with only section 3 known give just
        // that one name.
        holder.sections.text = contact.teacher_section_assignments.orEmpty()
            .mapNotNull { a -> sections.firstOrNull { it.id == a.section_id.toString() }?.name }
            .joinToString(", ")
        // The line is hidden when no name was found, as with no assignments or no logged-in
        // account.
        holder.sections.visibility = if (holder.sections.text.isEmpty()) View.GONE else View.VISIBLE
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.contactName)
        val role: TextView = view.findViewById(R.id.contactRole)
        val sections: TextView = view.findViewById(R.id.contactSections)
    }
}
