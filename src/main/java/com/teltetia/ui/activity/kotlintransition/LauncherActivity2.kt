package com.teltetia.ui.activity.kotlintransition

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import com.teltetia.util.UtilRedirectNewsfeed

/**
 * The start: the login screen when no account is saved, else the news of the main screen.
 */
class LauncherActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Global.instance.userManager.currentAccount == null) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            UtilRedirectNewsfeed.goToMainActivity(this, MainActivity.MenuSection.NEWS)
        }
        finish()
    }
}
