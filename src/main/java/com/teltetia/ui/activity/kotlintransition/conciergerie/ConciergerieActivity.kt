/*
 * Lists the conciergerie's services, taken from a string array, and returns the tapped one's name
 * to the caller as the result. PrestationActivity starts it for a result and reads the "service"
 * extra.
 */
package com.teltetia.ui.activity.kotlintransition.conciergerie

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.adapter.ConciergerieAdapter

/** The conciergerie's services; the one tapped goes back to the service request as extra "service". */
class ConciergerieActivity : BaseActivity() {

    /**
     * Every item built here gets the same drawable as its background.
     */
    class ConciergerieItem(val text: String, val backgroundImage: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.conciergerie_title)
        /**
         * The list keeps the array's order, so an adapter position indexes the same entry in
         * items.
         */
        val items = resources.getStringArray(R.array.conciergerie_services).mapTo(ArrayList()) { ConciergerieItem(it, R.drawable.prestation) }
        val adapter = ConciergerieAdapter(items)
        adapter.setOnItemClickListener(object : ConciergerieAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // A negative position, such as RecyclerView's -1 for none, is ignored and would
                // otherwise overflow items.
                if (position < 0) return
                // The "service" key must match the one PrestationActivity reads.
                setResult(RESULT_OK, Intent().putExtra("service", items[position].text))
                finish()
            }
        })
        val list = findViewById<RecyclerView>(R.id.recycler)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }
}
