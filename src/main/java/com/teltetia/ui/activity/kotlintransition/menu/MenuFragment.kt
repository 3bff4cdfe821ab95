/*
 * Builds the menu list in a fixed order, with the current school as a first MENU row only when one
 * is selected. Taps on rows and on the avatar go through open, which maps a type to a screen.
 * onResume refreshes the header from the current account each time the fragment comes back, so
 * changes made in the profile show up. open starts the school list only for users with more than
 * one school, and it logs out directly instead of starting a screen.
 */
package com.teltetia.ui.activity.kotlintransition.menu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.teltetia.R
import com.teltetia.databinding.FragmentMenuBinding
import com.teltetia.ui.activity.AlbumActivity
import com.teltetia.ui.activity.ProfilActivity
import com.teltetia.ui.activity.RateApplicationActivity
import com.teltetia.ui.activity.SchoolListActivity
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.helper.loadAvatar
import com.teltetia.ui.activity.kotlintransition.settings.SettingsActivity
import com.teltetia.ui.adapter.MenuAdapter

/**
 * The menu section of the main screen: the user's name and avatar (a tap opens the profile, the
 * pencil picks a new picture), the current school (a tap opens the school list when the user has
 * several), then the profile, settings, albums, rating and log out.
 */
class MenuFragment : BaseFragment() {

    /**
     * MENU is the school row, and DIVIDER is a separator that opens nothing.
     */
    enum class MenuItemType { MENU, DIVIDER, PROFILE, SETTINGS, ALBUMS, RATE, LOGOUT }

    /**
     * An icon of 0 means none, as for the school row and the divider.
     */
    class Item(val type: MenuItemType, val text: String?, @DrawableRes val icon: Int = 0)

    private lateinit var binding: FragmentMenuBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val items = arrayListOf<Item>()
        MainActivity.selectedSchool?.let { items += Item(MenuItemType.MENU, it.name) }
        items += Item(MenuItemType.PROFILE, getString(R.string.profile), R.drawable.menu_profile)
        items += Item(MenuItemType.SETTINGS, getString(R.string.settings), R.drawable.menu_settings)
        items += Item(MenuItemType.ALBUMS, getString(R.string.albums), R.drawable.menu_albums)
        items += Item(MenuItemType.RATE, getString(R.string.rate_the_app), R.drawable.menu_rate)
        items += Item(MenuItemType.DIVIDER, null)
        items += Item(MenuItemType.LOGOUT, getString(R.string.logout), R.drawable.menu_logout)
        binding.menuListView.adapter = MenuAdapter(requireContext(), items)
        // position indexes the same items list the adapter shows, so taps stay matched even when
        // the school row is absent.
        binding.menuListView.setOnItemClickListener { _, _, position, _ -> open(items[position].type) }
        binding.avatarImageView.setOnClickListener { open(MenuItemType.PROFILE) }
        binding.editImageView.setOnClickListener {
            // Unlike the avatar tap, the pencil passes profilimage set to true to the profile
            // screen.
            startActivity(Intent(context, ProfilActivity::class.java).putExtra("profilimage", true))
        }
    }

    /** Shows the name and the avatar again, e.g. after the profile changed them. */
    override fun onResume() {
        super.onResume()
        // Without a logged-in user, the header keeps what it showed before.
        val user = global.userManager.currentAccount?.user ?: return
        binding.userNameTextView.text = user.name
        // With no job title, the children's first names are listed comma-separated, and a missing
        // name is shown as empty.
        binding.userTypeTextView.text = user.jobTitle ?: user.children.joinToString { it.firstname ?: "" }
        // Missing names become empty strings so the initials avatar can still be drawn, and its
        // colour is picked from colorsArray by user id.
        loadAvatar(binding.avatarImageView, user.mediaAttachmentAvatarId, user.id.toInt(), user.firstname ?: "",
            user.lastname ?: "", resources.obtainTypedArray(R.array.colorsArray))
    }

    private fun open(type: MenuItemType) {
        val screen = when (type) {
            // A user with one school or none gets no screen from the school row.
            MenuItemType.MENU -> if (currentUser.schools.size > 1) SchoolListActivity::class.java else null
            MenuItemType.PROFILE -> ProfilActivity::class.java
            MenuItemType.SETTINGS -> SettingsActivity::class.java
            MenuItemType.ALBUMS -> AlbumActivity::class.java
            MenuItemType.RATE -> RateApplicationActivity::class.java
            // Returns at once, because logout takes the place of opening a screen.
            MenuItemType.LOGOUT -> return global.userManager.logout(requireContext())
            MenuItemType.DIVIDER -> null
        }
        screen?.let { startActivity(Intent(context, it)) }
    }
}
