/*
 * Fetches one page of a school's contacts matching the search text with a blocking call, returning
 * the body on success and null otherwise.
 */
package com.teltetia.ui.activity.kotlintransition.contacts

import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel
import java.io.IOException

class ContactRepository {
    @Throws(IOException::class)

    fun getContact(schoolid :Int ,page : Int,search : String): ArrayList<ContactModel>? {
        var response =
            Global.instance.apiClient.getV2Contacts(schoolid,page,search).execute()
        return if (response.isSuccessful) {
            response.body()
        } else null
    }
}
