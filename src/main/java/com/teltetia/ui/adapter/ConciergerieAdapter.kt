/*
 * Shows a list of conciergerie items, each row with its text and image resource, and reports taps
 * by row index. setOnItemClickListener must be called before RecyclerView creates its first
 * holder, because onCreateViewHolder passes that listener into each new ViewHolder.
 */
package com.teltetia.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.conciergerie.ConciergerieActivity

class ConciergerieAdapter(private val conciergerieItems: ArrayList<ConciergerieActivity.ConciergerieItem>) : RecyclerView.Adapter<ConciergerieAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Read in onCreateViewHolder; if it is still unset there, Kotlin throws
     * UninitializedPropertyAccessException. Holders created earlier keep the listener they were
     * given, so setting a new one reaches only holders created afterwards.
     */
    private lateinit var listener: OnItemClickListener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class ViewHolder(view: View, listener: OnItemClickListener) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.conciergerieTextView)
        val imageView: ImageView = view.findViewById(R.id.conciergerieImageView)

        init {
            view.setOnClickListener {
                // The position is read at tap time, so a recycled holder reports the row it
                // currently shows; it is RecyclerView.NO_POSITION (-1) while the holder is not
                // bound to an adapter position.
                listener.onItemClick(bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_conciergerie, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = conciergerieItems[position].text
        holder.imageView.setImageResource(conciergerieItems[position].backgroundImage)
    }

    override fun getItemCount(): Int = conciergerieItems.size
}
