package com.teltetia.ui.activity.kotlintransition.contacts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactViewModel : ViewModel() {


    var repository = ContactRepository()

    var _contact = MutableLiveData<List<ContactModel>?>()


    var contacts: List<ContactModel> = ArrayList()

    /** The request under way: a new one replaces it, so only the latest request's answer is set. */
    private var job: Job? = null

    fun getContact(schoolId: Int,page :Int,search : String) {
        // This runs on the IO dispatcher because the repository call is blocking; the answer is set
        // on the main thread, where a replaced (cancelled) request sets nothing.
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            try {
                // Every failure, whether a null body or a thrown error, sets null, so observers can
                // tell failure apart from no results.
                val contact = repository.getContact(schoolId, page, search)
                if (contact != null) {
                    contacts = contact
                    withContext(Dispatchers.Main) { _contact.value = contacts }
                } else {
                    withContext(Dispatchers.Main) { _contact.value = null }
                }
            }catch (ex : Throwable){
                withContext(Dispatchers.Main) { _contact.value = null }
            }
        }
    }
}
