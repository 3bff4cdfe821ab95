/*
 * Lists Child entries as profile cards with avatar, access code, name, section and a formatted
 * birth date, and forwards avatar taps to the OnChildClickedListener given at construction. The
 * colour array for generated avatars is obtained once and reused on every bind. updateChildAvatar
 * attaches a newly picked image Uri to a child by id and redraws only that row. clear and
 * getsArrayList work directly on the list passed in, so the adapter and its caller share one list.
 */
package com.teltetia.ui.adapter

import android.app.Activity
import android.content.res.TypedArray
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.Child
import com.teltetia.ui.activity.ProfilActivity
import com.teltetia.ui.activity.kotlintransition.helper.loadAvatar
import com.teltetia.ui.adapter.Interface.AdapterInterface
import com.teltetia.ui.adapter.Interface.OnChildClickedListener

class ProfilChildAdapter(
    var context: Activity,
    var childrenArraylist: ArrayList<Child?>,
    onChildClickedListener: OnChildClickedListener
) : RecyclerView.Adapter<ProfilChildAdapter.ViewHolder>(), AdapterInterface {
    var colors: TypedArray = context.getResources().obtainTypedArray(R.array.colorsArray)
    var listener: OnChildClickedListener
    /**
     * Index of the row whose avatar was tapped last; it is set in the avatar click handler before
     * the listener runs.
     */
    var position: Int = 0

    init {
        listener = onChildClickedListener
    }

    /**
     * Sets newAvatarUri on every entry whose id matches childSelected.id and notifies only those
     * rows; when nothing matches, nothing changes or redraws.
     */
    fun updateChildAvatar(childSelected: Child, selectedImageUri: Uri) {
        var i = 0

        // the index advances with every child, so it always points at the current one
        for (child in this.childrenArraylist) {
            if (child!!.id == childSelected.id) {
                this.childrenArraylist.get(i)!!.newAvatarUri = selectedImageUri
                this.notifyItemChanged(i)
            }
            ++i
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.child, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val child: Child? = this.childrenArraylist.get(position)
        val mediaAttachmentAvatarId: Int? = child!!.mediaAttachmentAvatarId
        val id: Int = child.getId().toInt()
        val childfirstName: String = java.lang.String.valueOf(child.firstname)
        val childlastName: String = java.lang.String.valueOf(child.lastname)
        // The adapter's colour array, obtained once, is handed to loadAvatar with the child's id
        // and names.
        loadAvatar(
            viewHolder.child_avatar,
            mediaAttachmentAvatarId,
            id,
            childfirstName,
            childlastName,
            colors
        )
        viewHolder.key.setText(child.code)
        // A missing birthday, or one of two characters or fewer, shows no birth date.
        viewHolder.birthdate.setText(null)
        if (child.birthday != null) {
            val birth: String? = child.birthday
            if (birth!!.length > 2) {
                // A birthday in year-month-day form, such as "2015-04-09", splits into three parts
                // and is shown as "né le 09-04-2015"; any other part count, such as "04/09/2015"
                // giving one part, is shown as stored.
                val values: Array<String?> = birth.split("-").toTypedArray()
                if (values.size == 3) {
                    val birthyear: String? = values[0]
                    val birthmonth: String? = values[1]
                    val birthday: String? = values[2]
                    viewHolder.birthdate.setText("né le " + birthday + "-" + birthmonth + "-" + birthyear)
                } else {
                    viewHolder.birthdate.setText(child.birthday)
                }
            }
        }

        viewHolder.name.setText(child.fullName)
        viewHolder.school.setText(child.sectionName)
        viewHolder.child_avatar.setOnClickListener( {
            // The id goes into ProfilActivity's static currentID and the row index into position
            // before the listener is called, so both are already set when onClick runs.
            ProfilActivity.currentID = child!!.getId()
            this.position = position
            this.onChildClick(child)
        })
        viewHolder.itemView.setOnClickListener { }
    }

    override fun getItemCount(): Int {
        if (this.childrenArraylist == null) {
            this.childrenArraylist = ArrayList<Child?>()
        }

        return childrenArraylist!!.size
    }

    override fun clear() {
        if (this.childrenArraylist == null) {
            this.childrenArraylist = ArrayList<Child?>()
        }

        // Empties the same list object the caller passed in; no notify call is made here.
        childrenArraylist!!.clear()
    }

    override fun addAll(list: MutableList<*>) {
    }

    override fun getsArrayList(): MutableList<*>? {
        // Returns the live list, not a copy, so changes made through it appear in the adapter
        // after the next notify.
        return childrenArraylist
    }

    private fun onChildClick(child: Child) {
        listener.onClick(child)
    }

    override fun remove(position: Int) {
    }

    override fun remove(`object`: Any) {
    }

    /**
     * Views are looked up once per inflated row and reused on every bind, since RecyclerView
     * recycles holders.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var childLayout: LinearLayout = itemView.findViewById(R.id.childLayout)
        var name: TextView = itemView.findViewById(R.id.childname)
        var school: TextView = itemView.findViewById(R.id.school)
        var birthdate: TextView = itemView.findViewById(R.id.birth)
        var child_avatar: ImageView = itemView.findViewById(R.id.child_avatar)
        var key: TextView = itemView.findViewById(R.id.key)
    }
}
