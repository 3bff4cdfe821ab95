/*
 * Handles the menu screen's account actions: replacing the user's avatar, refreshing modules for a
 * structure and fetching a child's code, all on the IO dispatcher with results posted to LiveData.
 * An avatar change runs from updateAvatar, which copies the picked document to a temp file, to
 * UploadHelper, which is given mediaAttachementId and uploadTransferListener. On completion, the
 * listener and then updateUser read the first id from that shared list. The list is cleared at the
 * start of each avatar change.
 */
package com.teltetia.ui.activity.kotlintransition.menu

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.util.IOUtils
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.UploadHelper
import com.teltetia.ui.activity.kotlintransition.UserRepository
import com.teltetia.ui.activity.kotlintransition.dto.AccountDto
import com.teltetia.ui.activity.kotlintransition.helper.AvatarHelper
import com.teltetia.util.FileUtil
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuViewModel : ViewModel() {
    /**
     * Posted true only after the server accepted the new avatar id and the current user's cached
     * avatar entry was removed; it is never reset to false here.
     */
    var avatarCleanLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    var modulesUpdatedLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    var childCodeLiveData: MutableLiveData<String> = MutableLiveData()
    val updateAvatar = MutableLiveData<String>()
    /**
     * Only index 0 is ever read, and it is parsed with toInt in the listener and in updateUser.
     */
    var mediaAttachementId = arrayListOf<String>()
    private var uploadTransferListener = object : TransferListener {
        override fun onStateChanged(id: Int, state: TransferState) {
            // Other states are ignored, and a completed transfer with no id in the list does
            // nothing.
            if (state == TransferState.COMPLETED) {
                if (mediaAttachementId.isNotEmpty()) {
                    Global.instance.userManager.currentAccount.user.mediaAttachmentAvatarId =
                        mediaAttachementId[0].toInt()
                    AvatarHelper().loadAvatarUrl(
                        mediaAttachementId[0].toInt(),
                        Global.instance.userManager.currentAccount.user.id.toInt()
                    )

                    // updateUser sets the same avatar id again once the server responds, and also
                    // drops the user's entry from the avatar map.
                    updateUser()
                }
            }

        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {

        }

        override fun onError(id: Int, exception: Exception) {
            // This is the only place the updateAvatar LiveData is posted, so observers hear about
            // failures but not about successes.
            updateAvatar.postValue("")
        }

    }

    /**
     * With an empty id list it sends nothing; a null response leaves local state untouched and
     * posts nothing.
     */
    fun updateUser() {
        viewModelScope.launch(Dispatchers.IO) {
            val updateAccount = AccountDto()

            if (mediaAttachementId.isNotEmpty()) {
                updateAccount.profilePictureMediaAttachmentId =
                    mediaAttachementId[0].toInt()
                val response = UserRepository.updateAccount(updateAccount)

                if (response != null) {
                    Global.instance.userManager.currentAccount.user.mediaAttachmentAvatarId =
                        mediaAttachementId[0].toInt()
                    AvatarHelper.getAvatarMap()
                        .remove(Global.instance.userManager.currentAccount.user.id.toInt())
                    avatarCleanLiveData.postValue(true)
                }
            }
        }
    }

    fun updateAvatar(media: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            // Clearing first keeps an id from an earlier upload from being read when this transfer
            // completes.
            mediaAttachementId.clear()
            // Copy the picked document into a temp file before uploading it
            val file = DocumentFile.fromSingleUri(Global.instance.context, media)
            val path = FileUtil.getTempFile(file?.name)
            // use closes both the temp file stream and the content stream, even if the copy
            // throws.
            FileOutputStream(path).use { outputStream ->
                file?.let { Global.instance.context.contentResolver.openInputStream(it.uri) }.use { inputStream ->
                    IOUtils.copy(inputStream, outputStream)
                }
            }
            val uploadHelper = UploadHelper()
            uploadHelper.uploadFiles(
                arrayListOf(path),
                mediaAttachementId,
                uploadTransferListener
            )

        }
    }

    fun updateModules(structureId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val modulesAndFeatures = UserRepository.getModules(structureId)
                // A null result keeps the current modules and posts no update.
                if (modulesAndFeatures != null) {
                    Global.instance.userManager.currentAccount.modules =
                        modulesAndFeatures
                    modulesUpdatedLiveData.postValue(true)
                }

            } catch (e: Exception) {
                // Failures are ignored; the current modules stay in place
            }
        }
    }

    fun getChildCode(childId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Whatever the repository returns for childId is posted unchanged.
            childCodeLiveData.postValue(UserRepository.myChildCode(childId))
        }
    }
}
