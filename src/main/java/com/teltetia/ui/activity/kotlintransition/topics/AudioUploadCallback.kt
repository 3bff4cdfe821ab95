/*
 * Handles the reply to a request for an AwsRole. A successful reply with a body stores the role's
 * media attachment id on the activity, starts the upload of the first compressed file, and then
 * sets the activity's uploadAudio flag. An error status or a network failure shows a long error
 * toast. A successful reply with a null body does nothing.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.widget.Toast
import com.teltetia.R
import com.teltetia.data.model.aws.AwsRole
import com.teltetia.service.AwsUploadingSystem
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioUploadCallback(
    private val activity: TopicDetailsActivity,
    private val compressFiles: ArrayList<File>
) : Callback<AwsRole> {
    override fun onResponse(call: Call<AwsRole>, response: Response<AwsRole>) {
        if (response.isSuccessful) {
            if (response.body() != null) {
                val role = response.body()
                activity.currentMediaAttachmentId = role!!.mediaAttachment.id
                // Only index 0 is uploaded, so compressFiles must hold at least one file or this
                // throws IndexOutOfBoundsException.
                AwsUploadingSystem.Upload(role, compressFiles[0], activity)
                activity.uploadAudio = true
            }
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.unexpected_error_format),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onFailure(call: Call<AwsRole>, t: Throwable) {
        Toast.makeText(activity, activity.getString(R.string.unexpected_error_format), Toast.LENGTH_LONG)
            .show()
    }
}
