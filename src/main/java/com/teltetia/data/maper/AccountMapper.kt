/*
 * Builds an Account from a UserData payload. It copies the email, account id and the payload
 * itself, and fills the user field through UserMapper.
 */
package com.teltetia.data.maper

import com.teltetia.data.model.Account
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.UserData
import java.util.Calendar

object AccountMapper {
    /**
     * Map info from me_with_meta to Account
     */
    fun meWithMetaToAccount(me_with_meta: UserData): Account {
        var account = Account()

        account.email = me_with_meta.user.email
        // termsAcceptedAt is set only when the user has accepted the terms; otherwise it keeps the
        // Account default.
        if(me_with_meta.user.termsAccepted) account.termsAcceptedAt = Calendar.getInstance().toString()
        account.id = me_with_meta.user.accountId.toString()
        account.userData = me_with_meta
        // UserData has no modules or brand, so these come from the account the global user manager
        // currently holds; with no current account, both become null.
        account.modules = Global.getInstance().userManager.currentAccount?.modules
        account.brand = Global.getInstance().userManager.currentAccount?.brand

        account.user = UserMapper.newUserToUiUser(me_with_meta)

        return account
    }


}
