package com.teltetia.ui.activity.kotlintransition

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.teltetia.data.maper.AccountMapper
import com.teltetia.data.model.Account
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.data.model.User
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import com.teltetia.util.UtilRedirectNewsfeed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The start: the login screen when no account is saved, else the news of the main screen, on the
 * saved account refreshed from the server (the saved one as is when a call gives nothing).
 */
class LauncherActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = Global.instance.userManager
        val saved = manager.currentAccount
        if (saved == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // The school is read from the saved account before the refresh replaces it.
        val schoolId = manager.getCurrentSchoolId(this)
        lifecycleScope.launch {
            // A null refresh keeps the saved account untouched. The main screen opens either way.
            withContext(Dispatchers.IO) { refresh(saved, schoolId) }?.let { account ->
                manager.currentAccount = account
                manager.saveAccount()
                // The preferences file and its key are both "school" plus the user id, e.g.
                // "school42", and they hold a position, not a school id.
                val key = "school" + account.user.id
                getSharedPreferences(key, MODE_PRIVATE).edit().putInt(key, schoolPosition(account.user, schoolId)).apply()
            }
            UtilRedirectNewsfeed.goToMainActivity(this@LauncherActivity2, MainActivity.MenuSection.NEWS)
            finish()
        }
    }

    /** me-with-meta mapped as the login does, with the brand and modules of its school; the child chosen stays chosen. */
    private fun refresh(saved: Account, schoolId: Int): Account? {
        val account = AccountMapper.meWithMetaToAccount(UserRepository.getMeWithData()?.body() ?: return null)
        val user = account.user
        // The child is found again by id, because the fresh list may be in another order.
        val childId = saved.user.children.getOrNull(saved.user.currentChildPos)?.id
        // If the chosen child is no longer listed, the first child becomes current.
        user.currentChildPos = user.children.indexOfFirst { it.id == childId }.coerceAtLeast(0)
        // A guardian's scope is the current child's school. Other roles use the saved school, or
        // their own school when the list has no match at all.
        val scopeId = if (user.profile === Role.GUARDIAN) user.children[user.currentChildPos].schoolId
            else user.schools.getOrNull(schoolPosition(user, schoolId))?.id ?: user.schoolId
        // A missing brand or missing modules drops the whole refresh, and the saved account is
        // kept.
        account.brand = UserRepository.getBrand(scopeId) ?: return null
        account.modules = UserRepository.getModules(scopeId) ?: return null
        return account
    }

    /** The position of the school chosen in the user's schools, else the first (the school list saves positions). */
    private fun schoolPosition(user: User, schoolId: Int) = user.schools.indexOfFirst { it.id == schoolId }.coerceAtLeast(0)
}
