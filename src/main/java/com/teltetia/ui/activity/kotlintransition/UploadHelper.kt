/*
 * Compresses image attachments, then handles each file in turn. For each one it asks the API for
 * upload credentials and a target key, records the returned attachment id, and starts an
 * asynchronous S3 transfer that reports to the caller's listener. uploadFiles must run off the
 * main thread because the configuration request is synchronous. attachmentIds and listOrder are
 * changed in place so the caller sees ids in display order. A failed configuration request stops
 * the loop and returns false, and transfers already started for earlier files keep running.
 */
package com.teltetia.ui.activity.kotlintransition

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.teltetia.global.Global
import com.teltetia.util.FileOpen
import id.zelory.compressor.Compressor
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Date

class UploadHelper {

    /**
     * Files whose mime type contains "image/" are re-encoded at quality 80 within 1920x1080. Other
     * types, unknown types and files whose compression throws IOException pass through unchanged,
     * so the output keeps the input's order and size.
     */
    private fun compressSystem(files: ArrayList<File>): ArrayList<File> {
        val resultFiles = ArrayList<File>()

        for (file in files) {
            val mimetype = FileOpen.getMimetype(file.name)
            var compressedFile: File? = null
            if (mimetype != null) {
                if (mimetype.contains("image/")) {
                    try {
                        compressedFile = Compressor(Global.getInstance().context)
                                .setQuality(80)
                                .setMaxWidth(1920)
                                .setMaxHeight(1080)
                                .compressToFile(file)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            if (compressedFile != null)
                resultFiles.add(compressedFile)
            else
                resultFiles.add(file)
        }
        return resultFiles
    }


    /**
     * True means every file got a configuration and a queued transfer, which includes an empty
     * list, not that uploads finished. False means files was null or a configuration request
     * failed.
     */
    @Throws(IOException::class)
    fun uploadFiles(files: ArrayList<File>?, attachmentIds: ArrayList<String> = arrayListOf<String>(), uploadTransferListener: TransferListener, listOrder: MutableList<String> = arrayListOf()): Boolean {
        if (files != null) {
            val compressedFiles = compressSystem(files)

            for (i in compressedFiles.indices) {
                val file = compressedFiles.get(i)
                val originalName = file.name

                var type: String? = FileOpen.getMimetype(originalName)
                if (type == null) {
                    type = "image/*"
                }
                var fullname = originalName
                // Names under five characters get the current epoch milliseconds and a hyphen
                // prepended. For example, "a.jp" becomes "<millis>-a.jp".
                if (fullname.length < 5) {
                    fullname = Date().time.toString() + "-" + fullname
                }

                val response = Global.getInstance().apiClient
                        .getAwsConfiguration(fullname, type).execute()

                if (!response.isSuccessful || response.body() == null) {
                    return false
                }

                val awsRole = response.body()!!

                // Replace the first local file path in listOrder with the new attachment id
                val position: Int = if (listOrder.isNotEmpty()) {
                    var position = -1
                    for ((index, alias) in listOrder.withIndex()) {
                        // An entry counts as a local path when it contains "/" and does not start
                        // with "http". With [remote url, local path, local path], the first upload
                        // takes position 1 and the next takes position 2, provided the written id
                        // has no "/".
                        if (alias.contains("/") && !alias.startsWith("http")) {
                            position = index
                            break
                        }
                    }
                    if (position >= 0 && position < listOrder.size) {
                        listOrder[position] = awsRole.mediaAttachment.id.toString()
                    }
                    position
                } else {
                    -1
                }
                // Inserting at the same index keeps attachmentIds aligned with listOrder. If
                // attachmentIds is too short, the id is appended instead. For example, position 3
                // with size 2 adds at index 2.
                if (position >= 0) {
                    if (position > attachmentIds.size - 1) {
                        attachmentIds.add(awsRole.mediaAttachment.id.toString())
                    } else {
                        attachmentIds.add(position, awsRole.mediaAttachment.id.toString())
                    }
                } else {
                    attachmentIds.add(awsRole.mediaAttachment.id.toString())
                }

                // A new client is built per file from that file's session credentials. The socket
                // timeout is 45 seconds, the connection timeout one hour, and up to 100
                // connections are allowed.
                val s3Client = AmazonS3Client(
                        BasicSessionCredentials(
                                awsRole.uploadCredentials.accessKeyId, awsRole.uploadCredentials.accessKey,
                                awsRole.uploadCredentials.sessionToken), ClientConfiguration().apply {
                    socketTimeout = 45000
                    connectionTimeout = 60 * 60 * 1000
                    maxConnections = 100
                })

                s3Client.setRegion(Region.getRegion(awsRole.bucketRegion))
                Global.getInstance().applyS3Endpoint(s3Client)

                val transferUtility = TransferUtility.builder()
                        .transferUtilityOptions(TransferUtilityOptions())
                        .s3Client(s3Client)
                        .context(Global.getInstance().context)
                        .build()

                // The transfer runs asynchronously. The same listener is attached to every file's
                // transfer, so it must tell transfers apart by their id.
                val observer = transferUtility
                        .upload(awsRole.bucketName, awsRole.key, file)
                observer.setTransferListener(uploadTransferListener)
            }
            return true
        }
        return false
    }

}
