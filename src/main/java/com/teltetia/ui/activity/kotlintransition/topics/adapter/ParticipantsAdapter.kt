/*
 * Drives a RecyclerView of topic participants whose rows are users, sections, schools, groups, an
 * "all" row and headers, and records which of them are picked. Checkbox listeners bound in
 * onBindViewHolder write into four id sets and the comma-terminated sharingString. Section, school
 * and group rows spread their selection through the static maps of ParticipantsVM. The Filter
 * narrows the rows by search text and role flags and rebuilds filterset, which limits the user ids
 * that select-all and those cascades may add. getResultIntent then packs the four sets and
 * sharingString into an Intent for CreateTopicActivity.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.chatUser.MetaDatas
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.helper.loadAvatar
import com.teltetia.ui.activity.kotlintransition.topics.CreateTopicActivity
import com.teltetia.ui.activity.kotlintransition.topics.ParticipantsVM
import com.teltetia.ui.activity.kotlintransition.topics.TopicParticipantsActivity
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import droidninja.filepicker.views.SmoothCheckBox
import java.util.Locale
import org.apache.commons.lang3.StringUtils

/**
 * The id sets are mutated in place, so when a caller passes its own set objects it sees every
 * selection change; when it passes none, each starts as a fresh empty set.
 */
class ParticipantsAdapter(
    var context: Context,
    private val sharingList: MutableList<SharingViewObjectPlus>,
    private var usersIdSet: MutableSet<Int> = mutableSetOf(),
    private var sectionsIdSet: MutableSet<Int> = mutableSetOf(),
    private var schoolsIdSet: MutableSet<Int> = mutableSetOf(),
    private var groupsIdSet: MutableSet<Int> = mutableSetOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {


    /**
     * Assigned from outside before initialSelector runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectAll: SmoothCheckBox
    /**
     * Assigned from outside; the delete handler rewrites its text with the new row count after
     * each removal, e.g. "7 participants".
     */
    lateinit var nbparticipants: TextView

    /**
     * True while the type 3 row counts as checked. It starts false when the constructor received
     * any preselected user or section, is set by that row's listener, and is cleared by uncheckAll
     * when a single user is checked.
     */
    var all = true
    /**
     * With allfilter true, an empty search shows sharingList unchanged; addAll sets it back to
     * true and the other four flags to false.
     */
    var allfilter = true
    /**
     * The list the RecyclerView actually reads for counts, types and binding.
     */
    var sharingListFiltered: MutableList<SharingViewObjectPlus> = ArrayList()

    init {
        // Preselected users or sections mean a partial selection, so the all row starts unchecked;
        // preselected schools or groups alone leave it checked.
        if (usersIdSet.size > 0 || sectionsIdSet.size > 0) {
            all = false
        }
        // Both names point to one list object until publishResults stores a new one, so rows
        // removed through the delete button also leave sharingList until then.
        sharingListFiltered = sharingList

        // The labels go into the companion, which every instance shares and which the nested
        // ItemViewHolder reads because it holds no reference to this adapter; each new adapter
        // overwrites them. When Global.instance.isFamilizzApp is set, the mother and father slots
        // take other string resources.
        if (Global.instance.isFamilizzApp) {
            mother = context.resources.getString(R.string.Daughterof)
            father = context.resources.getString(R.string.sonof)
        } else {
            mother = context.resources.getString(R.string.motherof)
            father = context.resources.getString(R.string.fatherof)
        }
        son2 = context.getString(R.string.son2)
        daughter2 = context.getString(R.string.daughter2)

        stepson = context.getString(R.string.stepson)
        stepmdaughter = context.getString(R.string.stepmdaughter)
        grandson = context.getString(R.string.grandson)
        granddaughter=context.getString(R.string.granddaughter)
        ayi=context.getString(R.string.ayi)
        tuteur=context.getString(R.string.tuteur)

        husband = context.getString(R.string.husband)
        wife = context.getString(R.string.wife)

        legal = context.getString(R.string.relation_legal_guardians)
        other = context.getString(R.string.relation_other)

        stepfather = context.getString(R.string.stepfather)
        stepmother = context.getString(R.string.stepmother)
        grandFather = context.getString(R.string.grandfather)
        Grandmother = context.getString(R.string.grandmother)
        nany = context.getString(R.string.nany)


    }

    /**
     * Role filters read only inside getFilter; changing them has no visible effect until the
     * filter runs again.
     */
    var directorfilter: Boolean = false
    var equipefilter: Boolean = false
    var familiesFilter: Boolean = false
    var prosFilter: Boolean = false
    /**
     * Id of the conversation creator, compared as text with a row id in the delete handler; an
     * empty value protects no row.
     */
    var ownerId: String = ""

    /**
     * Returns the adapter's own set object, so changes made through it act on the selection
     * directly.
     */
    val userIdsSet: MutableSet<Int>
        get() = usersIdSet

    /**
     * Refills the existing set in place rather than replacing it, so a set obtained earlier
     * through userIdsSet keeps tracking the selection; duplicate ids in usersIds collapse into one
     * entry.
     */
    fun setUserIdSet(usersIds: ArrayList<Int>) {
        this.usersIdSet.clear()
        for (i in usersIds) {
            usersIdSet.add(i)
        }
        notifyDataSetChanged()
    }

    /**
     * Relationship labels filled by the init block from string resources; they stay empty until
     * the first adapter is created.
     */
    companion object {
        var mother: String = ""
        var father: String = ""
        var son2: String = ""
        var daughter2: String = ""

        var stepson: String = ""
        var stepmdaughter: String = ""
        var grandson: String = ""
        var granddaughter : String = ""
        var ayi : String = ""
        var tuteur : String = ""

        var husband: String = ""
        var wife: String = ""

        var legal: String = ""
        var other: String = ""


        var stepfather: String = ""
        var stepmother: String = ""
        var grandFather: String = ""
        var Grandmother: String = ""
        var nany: String = ""
    }

    /**
     * Call once selectAll is assigned. Checking adds every user id in filterset, which holds the
     * users now shown, and unchecking removes those same ids, so hidden users keep their state;
     * e.g. filterset {3, 7} with selection {9} becomes {3, 7, 9}, then {9} again.
     */
    fun initialSelector(){
        this.selectAll.setOnCheckedChangeListener { checkBox, b ->
            if(b){
                this.usersIdSet.addAll(filterset)
            } else {
                this.usersIdSet.removeAll(filterset)
            }
            // The full refresh is posted to the next animation frame so it runs after the checkbox
            // callback returns; rebinding then sets each row's checkbox from the updated sets.
            checkBox.postOnAnimation { notifyDataSetChanged() }
        }
    }


    @SuppressLint("Range")
    fun getResultIntent(context: Context): Intent {
        val i = Intent(context, CreateTopicActivity::class.java)
        val usersIds = ArrayList<Int>()

        val sectionsIds = ArrayList<Int>(0)
        val schoolidset = ArrayList<Int>(0)
        val groupset = ArrayList<Int>(0)

        sectionsIds.addAll(this.sectionsIdSet)
        usersIds.addAll(this.usersIdSet)
        schoolidset.addAll(this.schoolsIdSet)
        groupset.addAll(this.groupsIdSet)
        i.putIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey, usersIds)
        i.putIntegerArrayListExtra(TopicParticipantsActivity.sectionsIdsKey, sectionsIds)
        i.putIntegerArrayListExtra(TopicParticipantsActivity.schoolIdKey, schoolidset)
        i.putIntegerArrayListExtra(TopicParticipantsActivity.groupeIdKey, groupset)

        // FLAG_ACTIVITY_NO_HISTORY keeps the started activity off the back stack once the user
        // leaves it.
        i.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        i.putExtra("sharingString", sharingString)
        return i
    }

    /**
     * The row's own type code picks both the layout in onCreateViewHolder and the branch in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return sharingListFiltered[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 4 gets the header layout; every other code, unknown ones included, gets
        // ItemViewHolder, and the casts in onBindViewHolder rely on this.
        return when (viewType) {
            4 -> HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.sharing_adpater_cell_header, parent, false)
            )
            else -> ItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.sharing_adpater_cell_plus, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return sharingListFiltered.size
    }
    @SuppressLint("Range", "NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch fills the row, sets the checkbox from one id set and then attaches a
        // listener that writes back into the sets. Listeners find their row through
        // adapterPosition and check it against the indices, because a recycled or removed holder
        // can report a stale position or NO_POSITION (-1).
        val currentItem = sharingListFiltered[position]
        when (getItemViewType(position)) {
            // User rows: the selection lives in usersIdSet and the names in sharingString.
            0 -> {

                holder as ItemViewHolder
                holder.fillItem(currentItem, holder.itemView.context)
                holder.delete.setOnClickListener {
                    if (holder.adapterPosition in sharingListFiltered.indices) {

                        // The creator cannot be removed: with ownerId "12", tapping delete on the
                        // row with id 12 only shows the warning.
                        if (ownerId.isNotEmpty() && ownerId.compareTo(sharingListFiltered[holder.adapterPosition].id.toString()) == 0) {
                            Toast.makeText(
                                holder.delete.context,
                                "Vous ne pouvez pas enlever le créateur de la conversation",
                                Toast.LENGTH_LONG
                            ).show()
                        } else if ((this.usersIdSet.size == 0 && sharingListFiltered.size >= 2) || this.usersIdSet.size >= 2) {
                            // This branch runs only when a recipient would remain. With usersIdSet
                            // {5, 8}, deleting 5 passes (size 2) and leaves {8}, after which the
                            // next delete is refused; with an empty set, the list must hold at
                            // least two rows.
                            sharingString = sharingString.replace(sharingListFiltered[holder.adapterPosition].name + ",", "")
                            usersIdSet.remove(sharingListFiltered[holder.adapterPosition].id)

                            sharingListFiltered.removeAt(holder.adapterPosition)
                            if (nbparticipants != null) {
                                nbparticipants.text = "$itemCount participants"
                            }
                            // The removal is animated, and the rows from the removed position
                            // onward are rebound so their content follows the shift.
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, itemCount)
                        } else {
                            Toast.makeText(
                                holder.delete.context,
                                "Vous devez garder au moins un destinataire",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                // The checkbox is set without animation and only when its state differs. A recycled
                // holder's old listener is dropped first, so this setting doesn't fire it, and
                // SmoothCheckBox's second argument is the animate flag.
                holder.selection.setOnCheckedChangeListener(null)
                if (holder.selection.isChecked != usersIdSet.contains(currentItem.id)) {
                    holder.selection.setChecked(usersIdSet.contains(currentItem.id), false)
                }

                // Checking adds the row's id and name, then posts uncheckAll so the all row turns
                // unchecked once a single user is picked; unchecking takes the name and id back
                // out.
                holder.selection.setOnCheckedChangeListener { checkBox, b ->
                    if (b) {
                        if (holder.adapterPosition in sharingListFiltered.indices) {
                            // Example: checking Ana and then Bo gives "Ana,Bo,"; unchecking Ana
                            // replaces "Ana," with nothing and leaves "Bo,".
                            sharingString += sharingListFiltered[holder.adapterPosition].name + ","
                            usersIdSet.add(sharingListFiltered[holder.adapterPosition].id)
                        }
                        checkBox.postOnAnimation { uncheckAll() }
                    } else {
                        if (holder.adapterPosition in sharingListFiltered.indices) {
                            sharingString = sharingString.replace(sharingListFiltered[holder.adapterPosition].name + ",", "")
                            usersIdSet.remove(sharingListFiltered[holder.adapterPosition].id)
                        }
                    }
                }
            }

            // Section rows, whose selection lives in sectionsIdSet.
            1 -> {
                holder as ItemViewHolder
                holder.fillItem(currentItem, holder.itemView.context)

                if (holder.selection.isChecked != sectionsIdSet.contains(currentItem.id)) {
                    holder.selection.setChecked(sectionsIdSet.contains(currentItem.id), false)
                }

                // Checking adds the section and each member listed in ParticipantsVM.sectionUsers
                // under the section id as text, but only members whose id is in filterset; e.g.
                // members "3", "4", "9" with filterset {3, 9} add 3 and 9. Member ids are stored
                // as strings and parsed with toInt, so a non-numeric entry throws
                // NumberFormatException.
                holder.selection.setOnCheckedChangeListener { checkBox, b ->
                    if (b) {
                        // The index guard runs before the containment check, so the row's id is
                        // read at adapterPosition only once that position is validated.
                        if (holder.adapterPosition in sharingListFiltered.indices && !sectionsIdSet.contains(sharingListFiltered[holder.adapterPosition].id)) {
                            // The listener is detached here; the refresh posted below rebinds the
                            // row and attaches a new one.
                            holder.selection.setOnCheckedChangeListener(null)
                            if (holder.adapterPosition in sharingListFiltered.indices) {
                                Log.e("test","test")
                                sectionsIdSet.add(sharingListFiltered[holder.adapterPosition].id)
                                if (ParticipantsVM.sectionUsers[currentItem.id.toString()] != null) {
                                    val userList: List<String>? =
                                        ParticipantsVM.sectionUsers[currentItem.id.toString()]?.toList()
                                    if (userList != null) {
                                        for (appUserElement: String in userList) {
                                            if (filterset.contains(appUserElement.toInt())) {
                                                usersIdSet.add(appUserElement.toInt())
                                            }
                                        }

                                    }
                                }
                            }
                            checkBox.postOnAnimation { notifyDataSetChanged() }
                        }
                    } else {
                        // Unchecking removes the section and every listed member without the
                        // filterset check, so members hidden by the filter are deselected too.
                        if (holder.adapterPosition in sharingListFiltered.indices && sectionsIdSet.contains(sharingListFiltered[holder.adapterPosition].id)) {
                            sectionsIdSet.remove(sharingListFiltered[holder.adapterPosition].id)
                            if (ParticipantsVM.sectionUsers[currentItem.id.toString()] != null) {
                                val appusersList: List<String>? =
                                    ParticipantsVM.sectionUsers[currentItem.id.toString()]?.toList()
                                if (appusersList != null) {
                                    for (appuserElement: String in appusersList) {
                                        usersIdSet.remove(appuserElement.toInt())
                                    }

                                }
                            }

                            checkBox.postOnAnimation { notifyDataSetChanged() }
                        }
                    }
                }
            }

            // School rows, whose selection lives in schoolsIdSet.
            2 -> {
                holder as ItemViewHolder
                holder.fillItem(currentItem, holder.itemView.context)

                if (holder.selection.isChecked != schoolsIdSet.contains(currentItem.id)) {
                    holder.selection.setChecked(schoolsIdSet.contains(currentItem.id), false)
                }
                // Checking a school adds its users that are in filterset, as sections do, and
                // every section listed in ParticipantsVM.schoolSessions for it, so those section
                // rows show checked after the refresh. Unchecking removes the school, all of its
                // listed users and all of its sections.
                holder.selection.setOnCheckedChangeListener { checkBox, b ->
                    if (b) {
                        if (holder.adapterPosition in sharingListFiltered.indices && !schoolsIdSet.contains(sharingListFiltered[holder.adapterPosition].id)) {
                            if (holder.adapterPosition in sharingListFiltered.indices) {
                                schoolsIdSet.add(sharingListFiltered[holder.adapterPosition].id)
                                if (ParticipantsVM.schoolsUser[currentItem.id.toString()] != null) {
                                    val users: List<String>? =
                                        ParticipantsVM.schoolsUser.get(currentItem.id.toString())?.toList()
                                    if (users != null) {
                                        for (appUserElement: String in users) {
                                            if (filterset.contains(appUserElement.toInt())) {
                                                usersIdSet.add(appUserElement.toInt())
                                            }
                                        }

                                    }
                                    val sessions: List<Int>? =
                                        ParticipantsVM.schoolSessions.get(currentItem.id.toString())
                                            ?.toList()
                                    if (sessions != null) {
                                        for (session: Int in sessions) {
                                            sectionsIdSet.add(session)
                                        }

                                    }
                                }
                            }
                            checkBox.postOnAnimation { notifyDataSetChanged() }
                        }
                    } else {
                        if (holder.adapterPosition in sharingListFiltered.indices && schoolsIdSet.contains(sharingListFiltered[holder.adapterPosition].id)) {
                            if (holder.adapterPosition in sharingListFiltered.indices) {
                                schoolsIdSet.remove(sharingListFiltered[holder.adapterPosition].id)
                                if (ParticipantsVM.schoolsUser[currentItem.id.toString()] != null) {
                                    val users: List<String>? =
                                        ParticipantsVM.schoolsUser.get(currentItem.id.toString())?.toList()
                                    if (users != null) {
                                        for (appuserElement: String in users) {
                                            usersIdSet.remove(appuserElement.toInt())
                                        }

                                    }
                                    val sessions: List<Int>? =
                                        ParticipantsVM.schoolSessions.get(currentItem.id.toString())
                                            ?.toList()
                                    if (sessions != null) {
                                        for (session: Int in sessions) {
                                            sectionsIdSet.remove(session)
                                        }

                                    }
                                }
                            }
                            checkBox.postOnAnimation { notifyDataSetChanged() }
                        }
                    }
                }
            }

            // The "all" row, whose checkbox is driven by the all flag instead of an id set.
            3 -> {
                holder as ItemViewHolder
                holder.fillItem(currentItem, holder.itemView.context)

                // The checkbox is always set to mirror all, even when it already matches.
                holder.selection.setChecked(all, false)
                holder.selection.setOnCheckedChangeListener { checkBox, b ->
                    if (b) {
                        // Checking empties the user and section selections and redraws every row,
                        // while the school and group sets stay as they are. When both sets are
                        // already empty, nothing is refreshed. In either direction, all then takes
                        // the new checkbox state.
                        if (sectionsIdSet.size > 0 || usersIdSet.size > 0) {
                            sectionsIdSet.clear()
                            usersIdSet.clear()

                            checkBox.postOnAnimation { clearAll() }
                        }
                    }
                    all = b

                }
            }

            // Header rows only show their name and have no checkbox.
            4 -> {
                holder as HeaderViewHolder
                holder.fillHeader(currentItem)
            }

            // Group rows, whose selection lives in groupsIdSet.
            5 -> {
                holder as ItemViewHolder
                holder.fillItem(currentItem, holder.itemView.context)
                if (holder.selection.isChecked != groupsIdSet.contains(currentItem.id)) {
                    holder.selection.setChecked(groupsIdSet.contains(currentItem.id), false)
                }
                // Checking a group cascades two levels: its users that are in filterset, each
                // school listed in ParticipantsVM.groupeSchools, and every section of those
                // schools. E.g. group 2 → schools {10} → sections {100, 101} adds 10 to
                // schoolsIdSet and 100 and 101 to sectionsIdSet. Unchecking walks the same maps
                // and removes what they list.
                holder.selection.setOnCheckedChangeListener { checkBox, b ->
                    if (b) {
                        if (holder.adapterPosition in sharingListFiltered.indices && !groupsIdSet.contains(sharingListFiltered[holder.adapterPosition].id)) {
                            if (holder.adapterPosition in sharingListFiltered.indices) {
                                groupsIdSet.add(sharingListFiltered[holder.adapterPosition].id)
                                if (ParticipantsVM.groupesUser[currentItem.id.toString()] != null) {
                                    val users: List<String>? =
                                        ParticipantsVM.groupesUser.get(currentItem.id.toString())?.toList()
                                    if (users != null) {
                                        for (appUserElement: String in users) {
                                            if (filterset.contains(appUserElement.toInt())) {
                                                usersIdSet.add(appUserElement.toInt())
                                            }
                                        }

                                    }
                                    val schools: List<Int>? =
                                        ParticipantsVM.groupeSchools.get(currentItem.id.toString())
                                            ?.toList()
                                    if (schools != null) {
                                        for (school: Int? in schools) {

                                            schoolsIdSet.add(school!!)

                                            val sessions: List<Int>? =
                                                ParticipantsVM.schoolSessions.get(school.toString())
                                                    ?.toList()
                                            if (sessions != null) {
                                                for (session: Int? in sessions) {
                                                    sectionsIdSet.add(session!!)
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                            checkBox.postOnAnimation { notifyDataSetChanged() }
                        }
                    } else {
                        if (holder.adapterPosition in sharingListFiltered.indices && groupsIdSet.contains(sharingListFiltered[holder.adapterPosition].id)) {
                            if (holder.adapterPosition in sharingListFiltered.indices) {
                                groupsIdSet.remove(sharingListFiltered[holder.adapterPosition].id)
                                if (ParticipantsVM.groupesUser[currentItem.id.toString()] != null) {
                                    val users: List<String>? =
                                        ParticipantsVM.groupesUser.get(currentItem.id.toString())?.toList()
                                    if (users != null) {
                                        for (appuserElement: String in users) {
                                            usersIdSet.remove(appuserElement.toInt())
                                        }

                                    }
                                    val schools: List<Int>? =
                                        ParticipantsVM.groupeSchools.get(currentItem.id.toString())
                                            ?.toList()
                                    if (schools != null) {
                                        for (school: Int in schools) {
                                            schoolsIdSet.remove(school)
                                            val sessions: List<Int>? =
                                                ParticipantsVM.schoolSessions.get(school.toString())
                                                    ?.toList()
                                            if (sessions != null) {
                                                for (session: Int in sessions) {
                                                    sectionsIdSet.remove(session)
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                            checkBox.postOnAnimation { notifyDataSetChanged() }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full redraw posted by the all row after the user and section sets have been emptied.
     */
    private fun clearAll() {
        Log.e("CLEAR ALL", "CLEAR ALL")
        this.notifyDataSetChanged()
    }

    @SuppressLint("Range")
    fun uncheckAll() {
        if (all) {
            Log.e("UNCHECK ALL", "UNCHECK ALL")
            all = false
            if (sharingListFiltered != null) {
                if (sharingListFiltered.size > 1 && sharingListFiltered[1].type == 3) {
                    try {
                        notifyItemChanged(1)
                    } catch (t: Throwable) {
                    }
                }
            }

        }
    }

    /**
     * A nested rather than inner class, so it reaches the relation labels through the companion
     * object and sees adapter data only through the arguments it receives.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("Range")
        var delete: ImageView = itemView.findViewById(R.id.delete)
        @SuppressLint("Range")
        val avatar: ImageView = itemView.findViewById(R.id.avatarView)
        @SuppressLint("Range")
        val nameField: TextView = itemView.findViewById(R.id.nameField)
        @SuppressLint("Range")
        val selection: SmoothCheckBox = itemView.findViewById(R.id.selection)
        @SuppressLint("Range")
        var underline: TextView = itemView.findViewById(R.id.underline)
        @SuppressLint("Range")
        var badge: ImageView = itemView.findViewById(R.id.probadge)

        /**
         * Builds "(label names)" from the position code and the family members; e.g. outside
         * isFamilizzApp, code 0 with members Ana Li and Bo Ng gives "(" + mother + " Ana Li, Bo
         * Ng)". The two modes map codes 2 to 8 to different labels, and only isFamilizzApp maps
         * codes 9 and 10.
         */
        fun getRelation(position_cd: Int, meta: ArrayList<MetaDatas>): String {
            var relation: String = ""
            if(Global.instance.isFamilizzApp){
                if(position_cd==9){
                    relation = "("+husband+" "
                }
                if(position_cd==10){
                relation = "("+ wife+" "
                }
                if(position_cd==0){
                relation = "("+ mother +" "
                }
                if(position_cd==1){
                relation = "("+ father+" "
                }
                if(position_cd==2){
                relation = "("+ stepson +" "
                }
                if(position_cd==3){
                relation = "("+ stepmdaughter+" "
                }
                if(position_cd==4){
                relation = "("+ grandson+" "
                }
                if(position_cd==5){
                relation = "("+ granddaughter+" "
                }
                if(position_cd==6){
                relation = "("+ ayi+" "
                }
                if(position_cd==7){
                relation = "("+ tuteur+" "
                }
                if(position_cd==8){
                relation = "("+ legal+" "
                }

            }else {
                if(position_cd==0){
                    relation = "("+ mother +" "
                }
                if(position_cd==1){
                    relation = "("+ father+" "
                }
                if(position_cd==2){
                    relation = "("+ stepfather +" "
                }
                if(position_cd==3){
                    relation = "("+ stepmother+" "
                }
                if(position_cd==4){
                    relation = "("+ grandFather+" "
                }
                if(position_cd==5){
                    relation = "("+ Grandmother+" "
                }
                if(position_cd==6){
                    relation = "("+ nany+" "
                }
                if(position_cd==7){
                    relation = "("+ legal+" "
                }
                if(position_cd==8){
                    relation = "("+ other+" "
                }
            }

            meta.forEach {
                relation += it.firstname +" " + it.lastname+", "
            }
            // The separator after the last name is stripped before closing; with no members, the
            // result is the label prefix followed by ")".
            relation = relation.removeSuffix(", ") + ")"
            return relation
        }

        /**
         * The visibility of the delete button, checkbox, avatar, underline and badge is set in
         * both directions because holders are recycled between rows of different kinds.
         */
        fun fillItem(element: SharingViewObjectPlus, context: Context) {
            if (element.selectable) {
                this.delete.visibility = View.GONE
                this.selection.visibility = View.VISIBLE
            } else {
                this.delete.visibility = View.VISIBLE
                this.selection.visibility = View.GONE
            }
            if (element.type == 0) {
                this.avatar.visibility = View.VISIBLE
            } else {
                this.avatar.visibility = View.GONE
            }

            this.nameField.text = element.name
            if(element.family != null) {
                if(element.family?.meta != null) {
                    // The avatar is loaded only for rows with family meta and a name of at least
                    // two space-separated words; "Marie Claire Dupont" passes "Marie" and "Claire"
                    // as the two name parts.
                    if(element.name.isNotEmpty() && element.name.split(" ").size >= 2) {
                        this.avatar.loadAvatar(
                            element.mediaAttachmentAvatarId,
                            element.id,
                            element.name.split(" ")[0],
                            element.name.split(" ")[1],
                            this.avatar.resources?.obtainTypedArray(R.array.colorsArray)!!
                        )
                    } else {
                        Log.e("USER PROBLEME", "userid : " + element.id + ", name: " + element.name)
                    }
                    val position_cd = element.position_cd
                    val meta = element.family?.meta!!

                    val relation = getRelation(position_cd, meta)
                    this.underline.text = relation
                    this.underline.visibility = View.VISIBLE
                } else {
                    this.underline.visibility = View.GONE
                }
            } else {
                this.underline.visibility = View.GONE
            }
            // Any role other than GUARDIAN or UNKNOWN shows the badge and replaces any relation
            // text with the job title, or with the role's title when the job title is empty.
            if(element.role != Role.GUARDIAN && element.role != Role.UNKNOWN) {
                this.badge.visibility = View.VISIBLE
                when {
                    element.jobTitle.isNotEmpty() -> {
                        this.underline.text = element.jobTitle
                    }
                    else -> {
                        this.underline.text = getPostTitleFromRole(element.role, context)
                    }
                }
                this.underline.visibility = View.VISIBLE
            } else {
                this.badge.visibility = View.GONE
            }
            // Tapping anywhere on a selectable row toggles its checkbox without animation, which
            // fires the listener attached in onBindViewHolder.
            if (element.selectable) {
                this.itemView.alpha = 1F
                this.selection.visibility = View.VISIBLE
                this.itemView.setOnClickListener {
                    this.selection.setChecked(!this.selection.isChecked, false)
                }
            }
        }

        /**
         * Maps four roles to their titles; any other role yields an empty string, which leaves the
         * underline blank but visible.
         */
        private fun getPostTitleFromRole(role: Role, context: Context): String {
            return when (role) {
                Role.DIRECTOR -> context.resources.getString(R.string.director)
                Role.COORDINATOR -> context.resources.getString(R.string.coordinator)
                Role.SPONSOR -> context.resources.getString(R.string.sponsor)
                Role.TEACHER -> context.resources.getString(R.string.teacher)
                else -> ""
            }
        }

    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)

        fun fillHeader(element: SharingViewObjectPlus) {
            title.text = element.name
        }
    }

    /**
     * Ids of the user rows (type 0) now shown. It is empty until addAll or a filter run fills it,
     * so before that, select-all and the cascades add no users.
     */
    var filterset: MutableSet<Int> = mutableSetOf()

    /**
     * Each call builds a new Filter; performFiltering computes the rows and publishResults
     * installs them.
     */
    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // This runs on the filter's worker thread: the shown list is replaced only in
                // publishResults, on the main thread.
                val filtered: MutableList<SharingViewObjectPlus>
                val searchStringTransformed = StringUtils.stripAccents(constraint.toString())
                // An empty search with allfilter set returns sharingList itself; otherwise the
                // role flags choose the rows.
                if (searchStringTransformed.isEmpty()) {
                    if (!allfilter) {
                        val mutableList = mutableListOf<SharingViewObjectPlus>()
                        for (s in sharingList) {
                            var alreaydadded = false
                            // A header passes a role filter unless its name equals the groups,
                            // schools or sections string, so those three blocks lose their headers
                            // while other headers stay. alreaydadded keeps a row from being added
                            // twice, and the checks run in order: families, pros (COORDINATOR
                            // here), all, director, equipe.
                            if (familiesFilter && (s.role == Role.GUARDIAN || (s.type == 4

                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.groups)
                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.schools)
                                        && s.name != this@ParticipantsAdapter.context.resources.getString(
                                    R.string.sections
                                )

                                        ))
                            ) {
                                mutableList.add(s)
                                alreaydadded = true
                            }
                            if (prosFilter && !alreaydadded && (s.role == Role.COORDINATOR || ((s.type == 4

                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.groups)
                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.schools)
                                        && s.name != this@ParticipantsAdapter.context.resources.getString(
                                    R.string.sections
                                )

                                        )))
                            ) {
                                mutableList.add(s)
                                alreaydadded = true
                            }
                            if (allfilter && !alreaydadded) {
                                mutableList.add(s)
                            }
                            if (directorfilter && !alreaydadded && (s.role == Role.DIRECTOR || ((s.type == 4

                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.groups)
                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.schools)
                                        && s.name != this@ParticipantsAdapter.context.resources.getString(
                                    R.string.sections
                                )

                                        )))
                            ) {
                                mutableList.add(s)
                                alreaydadded = true
                            }
                            if (equipefilter && !alreaydadded && (s.role == Role.TEACHER || ((s.type == 4

                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.groups)
                                        && s.name != this@ParticipantsAdapter.context.getString(R.string.schools)
                                        && s.name != this@ParticipantsAdapter.context.resources.getString(
                                    R.string.sections
                                )

                                        )))
                            ) {
                                mutableList.add(s)
                            }
                        }

                        val header = ArrayList<SharingViewObjectPlus>()
                        header.addAll(mutableList)
                        // Drop a header directly followed by another header; a non-matching pair restarts the scan
                        var previous: SharingViewObjectPlus? = null
                        for (it in mutableList) {
                            if (previous != null) {
                                // A non-header on either side ends the pair; the current entry
                                // then becomes the left side of the next pair, so a header right
                                // after a non-header is compared with the entry after it.
                                if (previous.type != 4 || it.type != 4) {
                                    previous = it
                                    continue
                                }
                                // header.remove drops the first element equal to previous; e.g.
                                // [H1, H2, u1, H3] becomes [H2, u1, H3], and the trailing H3 is
                                // kept.
                                header.remove(previous)
                            }
                            previous = it
                        }

                        filtered = header

                    }  else filtered = sharingList
                } else {
                    // Search matches the accent-stripped, lowercased name or the family members'
                    // names joined after a "-1" seed; header rows never appear in search results.
                    val filteredList: MutableList<SharingViewObjectPlus> = mutableListOf()
                    for (sharingElement in sharingList) {

                        val meta = sharingElement.family?.meta
                        var metafullname = "-1"
                        if (meta != null) {
                            for (metaelement in sharingElement.family?.meta!!) {
                                metafullname += metaelement.firstname + " " + metaelement.lastname + " "
                            }
                        }

                        if (StringUtils.stripAccents(sharingElement.name.lowercase(Locale.ROOT))
                                .contains(searchStringTransformed.lowercase(Locale.ROOT)) || StringUtils.stripAccents(
                                metafullname.lowercase(Locale.getDefault())
                            )
                                .contains(searchStringTransformed.lowercase(Locale.ROOT))
                        ) {
                            if (sharingElement.type != 4) {
                                var alreaydadded = false
                                if (familiesFilter && (sharingElement.role == Role.GUARDIAN)) {
                                    filteredList.add(sharingElement)
                                    alreaydadded = true

                                }
                                // In the search branch, prosFilter admits any role other than
                                // GUARDIAN, while the empty-search branch admits only COORDINATOR.
                                if (prosFilter && !alreaydadded && (sharingElement.role != Role.GUARDIAN)) {
                                    filteredList.add(sharingElement)
                                    alreaydadded = true
                                }
                                if (allfilter && !alreaydadded) {
                                    filteredList.add(sharingElement)
                                }
                                if (directorfilter && !alreaydadded && (sharingElement.role == Role.DIRECTOR)) {
                                    filteredList.add(sharingElement)
                                    alreaydadded = true
                                }
                                if (equipefilter && !alreaydadded && (sharingElement.role == Role.TEACHER)) {
                                    filteredList.add(sharingElement)
                                }
                            }
                        }
                    }
                    filtered = filteredList
                }
                val results = FilterResults()
                results.values = filtered
                return results
            }

            /**
             * filterset is rebuilt from the users now shown (not the sections, schools, groups or
             * headers, whose ids are no user ids). Select-all and the section, school and group
             * cascades add only user ids in this set, so they never select people hidden by the
             * current filter or search.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                sharingListFiltered =
                    results?.values as MutableList<SharingViewObjectPlus>
                filterset.clear()
                for (sharingelement in sharingListFiltered) {
                    if (sharingelement.type == 0) filterset.add((sharingelement.id))
                }
                // Full refresh, because the new list may differ from the old one at any position.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Changed only by user-row checks, unchecks and deletions; section, school, group and
     * select-all changes leave it untouched.
     */
    var sharingString: String = ""

    @SuppressLint("NotifyDataSetChanged")
    fun addAll(t: List<SharingViewObjectPlus>) {
        allfilter = true
        prosFilter = false
        familiesFilter = false
        equipefilter = false
        directorfilter = false

        sharingList.clear()
        sharingList.addAll(t)
        sharingListFiltered.clear()
        sharingListFiltered.addAll(t)
        filterset.clear()
        for (sharingelement in sharingListFiltered) {
            if (sharingelement.type == 0) filterset.add((sharingelement.id))
        }
        notifyDataSetChanged()
    }
}
