/*
 * Shows a relative's two paged lists, postal cards and demands, each in its own swipe-to-refresh
 * RecyclerView, behind a two-tab TabLayout that appears only when visitation or conviviality is
 * enabled on the current account. onViewCreated binds the views, installs the click and scroll
 * listeners and registers the view-model observers; onResume then resets both page counters and
 * loads page 0 of each list. Each load sets a loading flag and calls the view model; the observers
 * clear the flag and pass the result to showPostalCards or showDemands, which advance the page or
 * mark the list finished and switch the shared empty view. A floating action menu, opened from the
 * host activity's button, starts creation activities, and three of their results bring up a
 * confirmation dialog.
 */
package com.teltetia.ui.activity.kotlintransition.relative

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.tabs.TabLayout
import com.teltetia.R
import com.teltetia.data.model.Module
import com.teltetia.data.model.schedule.Request
import com.teltetia.global.Global
import com.teltetia.ui.activity.PlanificationActivity
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.conciergerie.ConvivialityActivity
import com.teltetia.ui.activity.kotlintransition.conciergerie.MealActivity
import com.teltetia.ui.activity.kotlintransition.conciergerie.PrestationActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.PostalCardsAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.postalcard.CreateVideoCardActivity
import com.teltetia.ui.activity.postalCard.CreatePostalCardActivity
import com.teltetia.ui.adapter.DemandsAdapter
import com.teltetia.util.PermissionUtil

import java.util.HashMap

/**
 * Acts as the postal-cards swipe listener through onRefresh, as a Reloadable through reload, and
 * as an Observer of a nullable module map through onChanged, which refreshes the tabs and the menu
 * handler whenever a non-null map arrives.
 */
class RelativeFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, Reloadable,
    Observer<HashMap<String, Module>?> {

    /**
     * A new instance is made with each fragment object. Its demands and postalCards live data are
     * observed from onViewCreated and fed by loadDemands and loadPostalCards.
     */
    val viewModel: RelativeFragmentViewModel = RelativeFragmentViewModel()

    /**
     * True from issuing a request until the matching observer fires. loadMore returns false while
     * it is set, so scrolling cannot stack requests for the same list.
     */
    private var isLoadingDemands = false
    private var isLoadingPostalCards = false

    /**
     * Set by the visit button before PlanificationActivity starts. handleTab passes it as the
     * selected flag of the demands tab only when it creates the tabs, and resets it to false on
     * every call that shows the tabs.
     */
    private var goForDemands = false

    /**
     * Set when a list has no further page, and loadMore returns false while it is set. It is reset
     * on resume, reload, pull-to-refresh and tab selection.
     */
    private var noMorePostalCards = false
    private var noMoreDemands = false

    /**
     * Index of the next page to request. For postal cards, 0 also means the next result replaces
     * the adapter contents; showPostalCards sets it to 1 after that first page.
     */
    private var demandsPage = 0
    private var postalCardsPage = 0

    /**
     * Whether the floating action menu is shown. hideFloatingActionMenu does nothing while it is
     * false, and animateFAB reads it to decide whether to set the button visibilities.
     */
    private var open = false

    private var floatingActionMenu: FloatingActionMenu? = null
    private var postalCardActionButton: FloatingActionButton? = null
    private var videoActionButton: FloatingActionButton? = null
    private var visitActionButton: FloatingActionButton? = null
    private var prestationActionButton: FloatingActionButton? = null
    private var convivialityActionButton: FloatingActionButton? = null
    private var mealActionButton: FloatingActionButton? = null
    private var invisibleHeaderActionButton: FloatingActionButton? = null

    private var tabLayout: TabLayout? = null

    private var postalCardsRecyclerView: RecyclerView? = null
    private var postalCardsAdapter: PostalCardsAdapter? = null
    private var demandsRecyclerView: RecyclerView? = null
    private var demandsAdapter: DemandsAdapter? = null
    /**
     * Dimming overlay behind the open menu. A tap on it closes the menu, and it is also handed to
     * DemandsAdapter.
     */
    private var fade: RelativeLayout? = null

    /**
     * Single empty-state view shared by both lists; whichever show method or tab handler ran last
     * decides its visibility.
     */
    private var emptyView: LinearLayout? = null
    /**
     * One progress bar serves both lists, so whichever observer fires first hides it even if the
     * other request is still running.
     */
    private var progressBar: ProgressBar? = null

    private var postalCardsSwipeRefresh: SwipeRefreshLayout? = null
    private var demandsSwipeRefresh: SwipeRefreshLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_relative, container, false)
    }

    /**
     * Binding must come first because fillData and handleTab dereference the bound views with !!.
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and a
     * recreated view registers fresh ones. The first load is started not here but in onResume,
     * which runs after this.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view)

        fillData()

        handleTab()

        viewModel.demands.observe(viewLifecycleOwner) {
            // A null result still ends the loading state and the spinners; only the list update is
            // skipped.
            isLoadingDemands = false
            progressBar!!.visibility = View.INVISIBLE
            demandsSwipeRefresh!!.isRefreshing = false
            it?.let { rq -> showDemands(rq) }
        }

        viewModel.postalCards.observe(viewLifecycleOwner) {
            isLoadingPostalCards = false
            progressBar!!.visibility = View.INVISIBLE
            postalCardsSwipeRefresh!!.isRefreshing = false
            it?.let { news -> showPostalCards(news) }
        }
    }

    /**
     * Each resume starts both lists over from page 0 with cleared adapters, so returning from any
     * started activity reloads everything. Clearing the shared refresh flag keeps a later reload
     * call from repeating this.
     */
    override fun onResume() {
        super.onResume()
        handleTab()
        demandsAdapter!!.clear()
        postalCardsAdapter!!.clear()
        noMorePostalCards = false
        noMoreDemands = false
        demandsPage = 0
        postalCardsPage = 0
        loadDemands()
        loadPostalCards()
        refresh = false
    }

    /**
     * Only the postal cards refresh listener is set here; the demands one is a lambda installed in
     * fillData.
     */
    private fun bindView(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        floatingActionMenu = view.findViewById(R.id.floatingActionMenu)
        postalCardActionButton = view.findViewById(R.id.postalCardActionButton)
        visitActionButton = view.findViewById(R.id.visitActionButton)
        videoActionButton = view.findViewById(R.id.videoActionButton)
        prestationActionButton = view.findViewById(R.id.prestationActionButton)
        convivialityActionButton = view.findViewById(R.id.convivialityActionButton)
        invisibleHeaderActionButton = view.findViewById(R.id.invisibleHeaderActionButton)
        mealActionButton = view.findViewById(R.id.mealActionButton)
        tabLayout = view.findViewById(R.id.tabLayout)
        emptyView = view.findViewById(R.id.emptyView)
        fade = view.findViewById(R.id.fade)
        postalCardsRecyclerView = view.findViewById(R.id.postalCardsRecyclerView)
        postalCardsSwipeRefresh = view.findViewById(R.id.postalCardsSwipeRefresh)
        postalCardsSwipeRefresh!!.setOnRefreshListener(this)
        demandsRecyclerView = view.findViewById(R.id.demandsRecyclerView)
        demandsSwipeRefresh = view.findViewById(R.id.demandsSwipeRefresh)
    }

    /**
     * Closes the menu so it is not left open when the fragment comes back.
     */
    override fun onPause() {
        super.onPause()
        hideFloatingActionMenu()
    }

    private fun fillData() {
        // Proceeds only when PermissionUtil.checkSDPermission returns true; otherwise the tap does
        // nothing here and the menu stays open.
        postalCardActionButton!!.setOnClickListener {
            if (PermissionUtil.checkSDPermission(activity)) {
                tabLayout!!.selectTab(tabLayout!!.getTabAt(0))
                hideFloatingActionMenu()
                startActivity(
                    Intent(
                        context,
                        CreatePostalCardActivity::class.java
                    )
                )
            }
        }

        // Switches to the demands tab before leaving and passes the account's visitation flag as
        // the visit extra. The PLANIFICATION result is not handled in onActivityResult; onResume
        // reloads the lists on return.
        visitActionButton!!.setOnClickListener {
            tabLayout!!.selectTab(tabLayout!!.getTabAt(1))
            hideFloatingActionMenu()
            goForDemands = true
            val intent = Intent(context, PlanificationActivity::class.java)
            intent.putExtra(
                "visit",
                Global.instance.userManager.currentAccount.isVisitationEnabled
            )
            startActivityForResult(intent, PLANIFICATION)
        }

        // Meal, prestation and conviviality are started for result so onActivityResult can show
        // the matching confirmation dialog.
        mealActionButton!!.setOnClickListener {
            hideFloatingActionMenu()
            startActivityForResult(Intent(requireContext(), MealActivity::class.java), MEAL_REQUEST)
        }

        prestationActionButton!!.setOnClickListener {
            hideFloatingActionMenu()
            startActivityForResult(
                Intent(
                    requireContext(),
                    PrestationActivity::class.java
                ), PRESTATION_REQUEST
            )
        }

        convivialityActionButton!!.setOnClickListener {
            hideFloatingActionMenu()
            startActivityForResult(
                Intent(
                    requireContext(),
                    ConvivialityActivity::class.java
                ), CONVIVIALITY_REQUEST
            )
        }

        fade!!.setOnClickListener {
            hideFloatingActionMenu()
        }

        // Needs both the storage and the camera checks to pass.
        videoActionButton!!.setOnClickListener {
            if (PermissionUtil.checkSDPermission(activity) &&
                PermissionUtil.checkCameraPermission(activity)
            ) {
                hideFloatingActionMenu()
                startActivity(
                    Intent(
                        requireContext(),
                        CreateVideoCardActivity::class.java
                    )
                )
            }
        }

        postalCardsAdapter =
            PostalCardsAdapter(null, requireContext(), true)
        val postalCardsLayoutManager = LinearLayoutManager(context)
        postalCardsRecyclerView!!.layoutManager = postalCardsLayoutManager
        postalCardsRecyclerView!!.adapter = postalCardsAdapter
        // Every scroll event asks loadMore whether the last item is in view; when it is, the next
        // postal card page is requested.
        postalCardsRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (loadMore(postalCardsLayoutManager, isLoadingPostalCards, noMorePostalCards)) {
                    if (!isLoadingPostalCards) {
                        loadPostalCards()
                    }
                }
            }
        })

        emptyView!!.visibility = View.INVISIBLE

        // Shares the fade overlay with the adapter.
        demandsAdapter = DemandsAdapter(null, context, fade!!)
        val linearLayoutManager = LinearLayoutManager(context)
        demandsRecyclerView!!.layoutManager = linearLayoutManager
        demandsRecyclerView!!.adapter = demandsAdapter
        demandsRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (loadMore(linearLayoutManager, isLoadingDemands, noMoreDemands)) {
                    if (!isLoadingDemands) {
                        loadDemands()
                    }
                }
            }
        })

        // Pull-to-refresh on demands clears the list at once and requests page 0 again; the
        // demands observer then stops the spinner.
        demandsSwipeRefresh!!.setOnRefreshListener {
            demandsAdapter!!.clear()
            noMoreDemands = false
            demandsPage = 0
            loadDemands()
        }
    }

    /**
     * Returns true when the last item is visible and another page may be loaded. With 10 items, a
     * last visible position of 9 gives 11 > 10, true, while 8 gives 10 > 10, false. A list of 2 or
     * fewer items never pages. When nothing is laid out the position is -1, giving 1, which is
     * never greater than itemCount. It is also false while loading, after the last page, or when
     * global reports no connection.
     */
    fun loadMore(
        layoutManager: LinearLayoutManager,
        isLoading: Boolean,
        noMore: Boolean
    ): Boolean {

        // ITEM COUNT
        val itemCount = layoutManager.itemCount

        // LAST VISIBLE ITEM
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        return !isLoading && !noMore && global.isConnected &&
                lastVisiblePosition + 2 > itemCount && itemCount > 2
    }

    /**
     * Guardians load by the current child's id. Others load by the selected school's id, and only
     * when postal cards are enabled for the account. A missing context skips the request.
     * Integer.parseInt throws NumberFormatException if the child id is not numeric.
     */
    private fun loadPostalCards() {
        progressBar!!.visibility = View.VISIBLE
        emptyView!!.visibility = View.INVISIBLE

        if (currentUser != null && currentUser.profile == Role.GUARDIAN) {
            if (context != null) {
                isLoadingPostalCards = true
                val childId =
                    Global.instance.userManager.getCurrentChildInstance(activity).id
                viewModel.loadPostalCards(Integer.parseInt(childId), postalCardsPage)
            }
        } else if (currentUser != null &&
            Global.instance.userManager.currentAccount.isPostalCardEnabled &&
            context != null
        ) {
            isLoadingPostalCards = true
            viewModel.loadPostalCards(currentUser.selectedSchool.id, postalCardsPage)
        } else {
            // No request, so no result ends the loading state.
            progressBar!!.visibility = View.INVISIBLE
            postalCardsSwipeRefresh!!.isRefreshing = false
        }
    }

    /**
     * Runs only when the account has visitation or conviviality enabled; otherwise nothing is
     * requested and isLoadingDemands stays false. The school is the current child's school when
     * the user has children, else the selected school. The progress bar is shown only in the
     * branch that sends a request.
     */
    private fun loadDemands() {
        if (currentUser != null && (Global.instance.userManager.currentAccount.isVisitationEnabled ||
            Global.instance.userManager.currentAccount.isConvivialityEnabled)
        ) {
            isLoadingDemands = true
            val schoolId =
                if (currentUser.children != null && currentUser.children.isNotEmpty())
                    currentUser.children[currentUser.currentChildPos].schoolId
                else
                    currentUser.selectedSchool.id
            progressBar!!.visibility = View.VISIBLE
            viewModel.loadDemands(schoolId, demandsPage)
        }
    }

    /**
     * Page 0 clears the adapter and moves to page 1 whatever the result holds. Later pages advance
     * only when the list has items; an empty or null list marks the end and leaves the page as it
     * is. Example: pages 0 and 1 arrive, then an empty page 2 sets noMorePostalCards with
     * postalCardsPage still 2.
     */
    private fun showPostalCards(newsFeed: NewsFeed) {
        if (postalCardsPage == 0) {
            postalCardsAdapter!!.clear()
            postalCardsPage++
        } else if (newsFeed.newsList.isNullOrEmpty()) {
            noMorePostalCards = true
        } else postalCardsPage++

        postalCardsAdapter!!.newsFeedObject(newsFeed)
        postalCardsAdapter!!.addAll(newsFeed.newsList)

        // An empty first page (the page is then 1) shows the shared empty view, on the postal cards tab.
        if (postalCardsAdapter!!.itemCount == 0 && postalCardsPage == 1 && tabLayout!!.selectedTabPosition != 1) {
            // When the tabs were never created, selectedTabPosition is -1, which also passes the
            // tab check above.
            emptyView!!.visibility = View.VISIBLE
            postalCardsRecyclerView!!.visibility = View.INVISIBLE
        } else {
            postalCardsRecyclerView!!.visibility = View.VISIBLE
            emptyView!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Items are added only for a non-empty page, and the adapter is cleared first only on page 0.
     * Paging follows the server's hasMore flag rather than the item count: hasMore true moves to
     * the next page even after an empty result, and false stops paging.
     */
    private fun showDemands(request: Request) {
        if (request.data != null && request.data!!.size > 0) {
            if (demandsPage == 0) demandsAdapter!!.clear()
            demandsAdapter!!.addAll(request.data)
        }

        if (request.hasMore) demandsPage++
        else noMoreDemands = true

        if (demandsAdapter!!.itemCount > 0) {
            demandsRecyclerView!!.visibility = View.VISIBLE
            emptyView!!.visibility = View.INVISIBLE
        } else {
            // The one empty view is shared with the postal cards: shown only on the demands tab.
            if (tabLayout!!.selectedTabPosition == 1) emptyView!!.visibility = View.VISIBLE
            demandsRecyclerView!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Closing is split in time. open is cleared and the menu closed at once, while the fade
     * animates to transparent over 400 ms. After the same 400 ms the overlay and the listed
     * buttons are set to GONE, so they disappear only once the fade has finished.
     */
    private fun hideFloatingActionMenu() {
        if (open) {
            fade!!.animate().setDuration(400).alpha(0f).start()
            Handler().postDelayed({
                fade!!.visibility = View.GONE
                postalCardActionButton!!.visibility = View.GONE
                videoActionButton!!.visibility = View.GONE
                visitActionButton!!.visibility = View.GONE
                prestationActionButton!!.visibility = View.GONE
                convivialityActionButton!!.visibility = View.GONE
                invisibleHeaderActionButton!!.visibility = View.GONE
            }, 400)
            open = false
            floatingActionMenu!!.close(true)
        }
    }

    /**
     * Pull-to-refresh on postal cards does not clear the adapter. Resetting the page to 0 makes
     * showPostalCards clear it when the new first page arrives, so the old cards stay visible
     * until then.
     */
    override fun onRefresh() {
        postalCardsPage = 0
        noMorePostalCards = false
        loadPostalCards()
    }

    /**
     * Does the same full reset as onResume, but only while the companion refresh flag is set. It
     * then clears the flag, so further calls do nothing until the flag is set again.
     */
    override fun reload() {
        if (refresh) {
            handleTab()
            demandsAdapter!!.clear()
            noMorePostalCards = false
            noMoreDemands = false
            demandsPage = 0
            loadDemands()
            postalCardsAdapter!!.clear()
            postalCardsPage = 0
            loadPostalCards()
            refresh = false
        }
    }

    /**
     * Only when MainActivity.currentFragment is this fragment type does it install a click handler
     * on the host activity's button; otherwise it closes the menu. On a click the overlay appears
     * at once, and 100 ms later it fades to 0.7 alpha, the menu opens and open becomes true. The
     * if (!open) check runs before that delayed block, so it sees the state from before this click
     * and sets the button visibilities only when the menu was closed.
     */
    override fun animateFAB(floatingActionButton: com.google.android.material.floatingactionbutton.FloatingActionButton?) {
        if (MainActivity.currentFragment != null &&
            MainActivity.currentFragment is RelativeFragment
        ) {
            (activity as MainActivity).setFloatingActionButton { v ->

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // HapticFeedbackConstants.CONFIRM exists only from API 30 (VERSION_CODES.R),
                    // hence the version check.
                    v.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                }

                fade!!.visibility = View.VISIBLE
                Handler().postDelayed({
                    fade!!.animate().setDuration(400).alpha(0.7f).start()
                    floatingActionMenu!!.open(true)
                    open = true
                }, 100)

                if (!open) {
                    val currentAccount =
                        Global.instance.userManager.currentAccount

                    // The postal card and video buttons are shown in every case, while meal,
                    // visit, conviviality and prestation each follow their own account flag. The
                    // header button is INVISIBLE, so it still takes layout space.
                    postalCardActionButton!!.visibility = View.VISIBLE
                    invisibleHeaderActionButton!!.visibility = View.INVISIBLE
                    videoActionButton!!.visibility = View.VISIBLE

                    if (currentAccount.isMealEnabled) mealActionButton!!.visibility = View.VISIBLE
                    else mealActionButton!!.visibility = View.GONE

                    if (currentAccount.isVisitationEnabled)
                        visitActionButton!!.visibility = View.VISIBLE
                    else
                        visitActionButton!!.visibility = View.GONE

                    if (currentAccount.isConvivialityEnabled)
                        convivialityActionButton!!.visibility =
                            View.VISIBLE
                    else
                        convivialityActionButton!!.visibility = View.GONE

                    if (currentAccount.isPrestationEnabled)
                        prestationActionButton!!.visibility = View.VISIBLE
                    else
                        prestationActionButton!!.visibility = View.GONE
                }
            }
        } else hideFloatingActionMenu()
    }

    /**
     * A null map is ignored. Any non-null map re-evaluates the tab bar and reinstalls the menu
     * click handler with the current account flags.
     */
    override fun onChanged(t: HashMap<String, Module>?) {
        t?.let {
            handleTab()
            animateFAB(null)
        }
    }

    /**
     * With neither visitation nor conviviality enabled, the tab bar is hidden and its listener is
     * left unchanged. Otherwise the two tabs are created once, while the bar is still empty:
     * postal cards first and selected, demands second and selected only if goForDemands is set.
     * The tabs are added before the listener, so selecting them during creation triggers no load.
     */
    private fun handleTab() {
        if (!Global.instance.userManager.currentAccount.isVisitationEnabled &&
            !Global.instance.userManager.currentAccount.isConvivialityEnabled
        ) {
            tabLayout!!.visibility = View.GONE
        } else {
            if (tabLayout!!.tabCount == 0) {
                val courrierTab = tabLayout!!.newTab()
                val demandTab = tabLayout!!.newTab()
                courrierTab.text = requireContext().getString(R.string.courrierenvoyer)
                demandTab.text = requireContext().getString(R.string.demande)
                tabLayout!!.addTab(courrierTab, true)
                tabLayout!!.addTab(demandTab, goForDemands)
            }
            goForDemands = false
            tabLayout!!.visibility = View.VISIBLE
            // The listener of an earlier call goes, so one selection loads once.
            tabLayout!!.clearOnTabSelectedListeners()
            tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    when (tab.position) {
                        0 -> {
                            noMorePostalCards = false
                            // An empty postal list shows the empty view without waiting for a
                            // load, and noMorePostalCards is cleared so scrolling can page again.
                            if (postalCardsAdapter!!.itemCount == 0) {
                                postalCardsRecyclerView!!.visibility = View.INVISIBLE
                                emptyView!!.visibility = View.VISIBLE
                            } else {
                                postalCardsRecyclerView!!.visibility = View.VISIBLE
                                emptyView!!.visibility = View.INVISIBLE
                            }

                            postalCardsSwipeRefresh!!.visibility = View.VISIBLE
                            demandsSwipeRefresh!!.visibility = View.GONE
                        }
                        1 -> {
                            noMoreDemands = false
                            demandsPage = 0
                            postalCardsSwipeRefresh!!.visibility = View.GONE
                            demandsSwipeRefresh!!.visibility = View.VISIBLE
                            // The empty view is left as it is here; showDemands sets it when the
                            // reload from page 0 lands, so each switch to demands fetches a fresh
                            // first page.
                            if (demandsAdapter!!.itemCount == 0) {
                                demandsRecyclerView!!.visibility = View.INVISIBLE
                            } else demandsRecyclerView!!.visibility = View.VISIBLE
                            loadDemands()
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) { }

                override fun onTabUnselected(tab: TabLayout.Tab) { }
            })
        }
    }

    /**
     * Shows a confirmation dialog only for a successful meal, prestation or conviviality request;
     * other codes and cancelled results do nothing beyond the super call. The image depends on the
     * code, and so does the description for prestation and conviviality, while the meal case keeps
     * the layout's own description.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == MEAL_REQUEST ||
                    requestCode == PRESTATION_REQUEST || requestCode == CONVIVIALITY_REQUEST)
        ) {
            activity?.let {
                val dialog = Dialog(it)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The dialog is not cancelable while it is being built. It is made cancelable
                // again after show, so back and outside taps can dismiss it as well as the button.
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.validate_request_dialog)
                val validateButton = dialog.findViewById<Button>(R.id.delete_account_btn)
                validateButton.setOnClickListener {
                    dialog.dismiss()
                }
                val requestImageView = dialog.findViewById<ImageView>(R.id.validateRequestImageView)
                val descriptionTextView = dialog.findViewById<TextView>(R.id.descriptionTextView)
                when (requestCode) {
                    MEAL_REQUEST -> requestImageView.setImageDrawable(
                        it.getDrawable(
                            R.drawable.restaurant
                        )
                    )
                    PRESTATION_REQUEST -> {
                        requestImageView.setImageDrawable(
                            it.getDrawable(
                                R.drawable.prestation
                            )
                        )
                        descriptionTextView.text =
                            "Un SMS et email de confirmation vous ont été envoyés. Vous serez contacté par le prestataire prochainement afin de valider votre demande."
                    }
                    CONVIVIALITY_REQUEST -> {
                        requestImageView.setImageDrawable(
                            it.getDrawable(
                                R.drawable.convivialite
                            )
                        )
                        descriptionTextView.text =
                            "Votre demande de réservation de salle a bien été enregistrée. Vous pouvez consulter son statut à tout moment dans cet espace."
                    }
                }
                dialog.show()
                // The window is read after show and its default background is replaced with a
                // transparent one.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setCancelable(true)
            }
        }
    }

    companion object {
        /**
         * Request codes that tell the started activities apart in onActivityResult; only the last
         * three are checked there.
         */
        private const val PLANIFICATION = 4732
        private const val MEAL_REQUEST = 4733
        private const val PRESTATION_REQUEST = 4734
        private const val CONVIVIALITY_REQUEST = 4735

        /**
         * Shared by every instance through the companion. reload acts only while it is true, and
         * both onResume and reload set it back to false.
         */
        var refresh = false
    }
}
