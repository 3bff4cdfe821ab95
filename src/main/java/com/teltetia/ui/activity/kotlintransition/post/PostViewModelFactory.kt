/*
 * Builds a NewPostViewModel by direct construction and gives it a repository backed by the
 * offline-publication DAO of the Activity's database.
 */
package com.teltetia.ui.activity.kotlintransition.post

import android.app.Activity
import com.teltetia.database.TeltetiaDatabase

class PostViewModelFactory(var context: Activity) {
    fun getViewModel(): NewPostViewModel {
        val viewModel = NewPostViewModel()
        viewModel.postRepository = (
            PostRepository(
                TeltetiaDatabase.getInstance(context).OfflinePublicationDAO()
            )
        )
        return viewModel
    }
}
