// STAND-IN for S3 and the backend's upload credentials. media-attachment/new/assume-role makes a media
// attachment for a file and hands out credentials for its one key; the AWS SDK, pointed here by the
// preference "s3", then PUTs the object path-style (/<bucket>/<key>), and this server keeps it in
// State.objects when the credentials are the ones issued for that key, answering its MD5 as the ETag
// that the SDK checks. GET serves the object back.
package stubs.server

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.security.MessageDigest
import java.util.UUID

const val BUCKET = "teltetia-media"

/** A media attachment made for an upload: its key in [BUCKET] and the access key id allowed to write it. */
class MediaAttachment(val id: Int, val key: String, val accessKeyId: String, val contentType: String?)

/** The object of an attachment, once uploaded. */
fun State.attachmentObject(id: Int) = attachments[id]?.let { objects["/$BUCKET/${it.key}"] }

/** The payload of an "aws-chunked" body (the SDK's signed chunks, told by x-amz-decoded-content-length): each chunk is "<hex size>;chunk-signature=...\r\n<data>\r\n". */
private fun decodeChunked(body: ByteArray): ByteArray {
    val out = java.io.ByteArrayOutputStream()
    var i = 0
    while (i < body.size) {
        var eol = i
        while (body[eol] != '\r'.code.toByte()) eol++
        val size = String(body, i, eol - i).substringBefore(';').trim().toInt(16)
        if (size == 0) break
        // Chunk signatures are skipped here; S3 checks each one.
        out.write(body, eol + 2, size)
        i = eol + 2 + size + 2
    }
    return out.toByteArray()
}

private fun s3Error(code: Int, name: String) = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", "application/xml").setBody("<Error><Code>$name</Code></Error>")

fun StubServer.s3Routes() {
    get("api/apizz/media-attachment/new/assume-role") {
        val filename = query("filename") ?: return@get fail(400, "filename is required")
        val id = state.newId()
        val attachment = MediaAttachment(id, "$id-${filename.replace(Regex("[^A-Za-z0-9._-]"), "_")}",
            "AKID" + UUID.randomUUID().toString().replace("-", "").take(16).uppercase(), query("contentType"))
        state.attachments[id] = attachment
        json(mapOf("mediaAttachment" to mapOf("id" to id),
            "uploadCredentials" to mapOf("accessKeyId" to attachment.accessKeyId,
                "accessKey" to UUID.randomUUID().toString(), "sessionToken" to UUID.randomUUID().toString()),
            "bucketRegion" to "eu-west-3", "bucketName" to BUCKET, "key" to attachment.key))
    }
    put("$BUCKET/{key}") {
        val attachment = state.attachments.values.firstOrNull { it.key == param("key") }
        val credential = headers["Authorization"]?.substringAfter("Credential=", "")?.substringBefore('/')
        if (attachment == null) return@put s3Error(404, "NoSuchKey")
        // Only the access key id in Credential= is compared; the signature goes unchecked, unlike
        // S3, which rejects a wrong one.
        if (credential != attachment.accessKeyId) return@put s3Error(403, "AccessDenied")
        val data = if (headers["x-amz-decoded-content-length"] != null) decodeChunked(bytes) else bytes
        state.objects["/$BUCKET/${attachment.key}"] = StoredObject(headers["Content-Type"] ?: attachment.contentType, data)
        val md5 = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }
        MockResponse().setHeader("ETag", "\"$md5\"")
    }
    get("$BUCKET/{key}") {
        val stored = state.objects["/$BUCKET/${param("key")}"] ?: return@get s3Error(404, "NoSuchKey")
        MockResponse().setHeader("Content-Type", stored.contentType ?: "application/octet-stream").setBody(Buffer().write(stored.bytes))
    }
}
