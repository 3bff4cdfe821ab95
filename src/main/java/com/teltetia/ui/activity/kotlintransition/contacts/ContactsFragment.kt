/*
 * Shows a school's contacts as a paged, searchable list with pull-to-refresh. Each fetch goes
 * through the view model, which posts only the latest request's answer to the LiveData this
 * fragment observes. currentpage, isloading and nomore are shared state: each request path sets
 * the page and raises isloading before asking, and onChanged lowers it, steps the page back on
 * failure and marks the end of data. After the first load in onViewCreated, requests start from
 * scrolling near the end, a swipe, reload or a text edit; all but scrolling restart at page 1.
 */
package com.teltetia.ui.activity.kotlintransition.contacts

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.contacts.adapter.ContactAdapter
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel

class ContactsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, Reloadable,
    Observer<List<ContactModel>?>, TextWatcher {

    // From the fragment's ViewModelProvider, so it is cleared, and its requests cancelled, when the
    // fragment goes.
    val contactViewModel by lazy { ViewModelProvider(this)[ContactViewModel::class.java] }

    /**
     * Last page asked for, starting at 1; loadMore raises it before asking, and onChanged lowers
     * it again when that request fails.
     */
    var currentpage = 1
    /**
     * Set by onChanged once a page after the first comes back empty; while it is true the scroll
     * listener asks for nothing more.
     */
    var nomore = false

    lateinit var layoutManager: LinearLayoutManager

    lateinit var adapter: ContactAdapter

    lateinit var swipeRefreshlayout: SwipeRefreshLayout
    lateinit var searchView: EditText
    var searchString = ""
    lateinit var recyclerView: RecyclerView
    /**
     * True from the moment a request is made until onChanged gets its answer, so the scroll
     * listener does not ask for more pages in between.
     */
    var isloading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view)

        adapter = ContactAdapter(ArrayList(), requireContext())

        layoutManager = LinearLayoutManager(getContext())

        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Fetch the next page once the list is scrolled to within 10 items of its end
                if (layoutManager.findLastVisibleItemPosition() >= adapter.contactListFiltered.size-10 && isloading == false && !nomore) {
                    loadMore()
                }

            }
        })
        swipeRefreshlayout.setOnRefreshListener(this)
        searchView.addTextChangedListener(this)
        contactViewModel._contact.observe(this.viewLifecycleOwner, this)
        // Raised before the first request so the scroll listener does not ask for page 2 while
        // page 1 is still on its way.
        isloading = true
        contactViewModel.getContact(
            Global.instance.userManager.getCurrentSchoolId(
                getContext()
            ), currentpage, searchString
        )
    }


    private fun loadMore() {
        isloading = true
        // Example: with page 2 loaded, this asks for page 3; if page 3 fails, onChanged steps back
        // to 2, so the next scroll asks for 3 again.
        currentpage=currentpage+1
        contactViewModel.getContact(
            Global.instance.userManager.getCurrentSchoolId(
                getContext()
            ), currentpage, searchString
        )
    }

    private fun bindView(view: View) {
        swipeRefreshlayout = view.findViewById(R.id.swipeRefresh)
        searchView = view.findViewById(R.id.searchEditText)
        recyclerView = view.findViewById(R.id.listview)
    }

    override fun onRefresh() {
        Log.e("OnRefresh", "OnRefresh")
        currentpage = 1;
        isloading = true
        contactViewModel.getContact(
            Global.instance.userManager.getCurrentSchoolId(
                getContext()
            ), currentpage, searchString
        )
    }

    override fun reload() {
        currentpage = 1;
        // Without a context no request is made, so isloading stays false and scrolling can still
        // ask for pages.
        isloading = getContext() != null
        if (getContext() != null)
            contactViewModel.getContact(
                Global.instance.userManager.getCurrentSchoolId(
                    getContext()
                ), currentpage, searchString
            )

    }

    override fun animateFAB(floatingActionButton: FloatingActionButton?) {
        // Any error here, including a host activity that is not MainActivity, is caught and
        // ignored, leaving the button and title as they were.
        try {
            (activity as MainActivity).hideFloatingActionButton()
            val supportActionBar: ActionBar? = (activity as MainActivity).getSupportActionBar()
            supportActionBar?.setTitle(R.string.contacts)
        } catch (ex: Throwable) {
        }
    }

    override fun onChanged(listContact: List<ContactModel>?) {
        // Only the latest request's answer arrives here, so it answers currentpage. Clearing the
        // flag lets the scroll listener ask for the next page, even when the last request failed
        // (null): a failed later page is asked again by the next scroll.
        isloading = false
        swipeRefreshlayout.setRefreshing(false)
        // An empty answer marks the end only past page 1: an empty page 3 sets nomore, while an
        // empty page 1 leaves it false.
        if (listContact == null && currentpage > 1) currentpage--
        nomore = (listContact != null && listContact.isEmpty()) && currentpage > 1

        listContact?.let { contacts -> adapter.addAll(contacts, currentpage) }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Any edit resets to page 1 with the new text; afterTextChanged then asks for that page.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        currentpage = 1;
        if (s == null || s.length == 0) {
            searchString = ""
        } else {
            searchString = s.toString()
        }

    }

    override fun afterTextChanged(s: Editable?) {
        currentpage = 1;
        if (s == null || s.length == 0) {
            searchString = ""
        } else {
            searchString = s.toString()
        }
        // Every edit starts a page 1 request; the view model cancels the one before, so only the
        // answer for the latest text reaches onChanged.
        isloading = true
        contactViewModel.getContact(
            Global.instance.userManager.getCurrentSchoolId(
                getContext()
            ), currentpage, searchString
        )
    }

}
