package com.teltetia.ui.activity.kotlintransition.contacts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactViewModel : ViewModel() {


    var repository = ContactRepository()

    var _contact = MutableLiveData<List<ContactModel>>()


    var contacts: List<ContactModel> = ArrayList()

    fun getContact(schoolId: Int,page :Int,search : String) {
        // This runs on the IO dispatcher because the repository call is blocking, which is also
        // why postValue is used instead of setValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Every failure, whether a null body or a thrown error, posts an empty list, so
                // observers can't tell failure apart from no results.
                val contact = repository.getContact(schoolId, page, search)
                if (contact != null) {
                    contacts = contact
                    _contact.postValue(contacts)
                } else {
                    _contact.postValue(ArrayList<ContactModel>())
                }
            }catch (ex : Throwable){
                _contact.postValue(ArrayList<ContactModel>())
            }
        }
    }
}
