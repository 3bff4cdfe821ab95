// STAND-IN backend, legacy uploads (util/NewUploadUtil): /papers.json hands out a signed upload URL on this
// server whose PUT stores the file, when its type and length are the ones signed, in the object store;
// /images stores an image. Stored objects are kept in State.objects, keyed by their path here.
package stubs.server

import okhttp3.HttpUrl
import java.security.MessageDigest
import java.util.UUID

class StoredObject(val contentType: String?, val bytes: ByteArray)

private val secret = UUID.randomUUID().toString()

private fun sign(path: String, type: String?, length: String?) =
    MessageDigest.getInstance("SHA-256").digest("$secret|$path|$type|$length".toByteArray())
        .joinToString("") { "%02x".format(it) }

/** The encoded path on this server of a new object named [name] under [folder]. */
private fun Req.pathFor(folder: String, id: Int, name: String) =
    HttpUrl.get(server.url).newBuilder().addPathSegment(folder).addPathSegment("$id-$name").build().encodedPath()

fun StubServer.uploadRoutes() {
    post("papers.json") {
        if (userOrNull == null) return@post fail(401, "Not logged in")
        val id = state.newId()
        val path = pathFor("uploads", id, str("filename").orEmpty())
        val type = str("content_type")
        val length = str("content_length")
        val url = HttpUrl.get(server.url + path).newBuilder().addQueryParameter("type", type)
            .addQueryParameter("length", length).addQueryParameter("signature", sign(path, type, length)).build()
        json(mapOf("id" to id, "upload_url" to url.toString()))
    }
    put("uploads/{key}") {
        val path = url.encodedPath()
        val type = query("type")
        val length = query("length")
        if (query("signature") != sign(path, type, length) || headers["Content-Type"] != type || bytes.size.toString() != length)
            return@put fail(403, "Signature does not match")
        state.objects[path] = StoredObject(type, bytes)
        json(mapOf("key" to path))
    }
    post("images") {
        if (userOrNull == null) return@post fail(401, "Not logged in")
        val id = state.newId()
        val path = pathFor("images", id, headers["X-File-Name"] ?: "image")
        state.objects[path] = StoredObject(headers["Content-Type"], bytes)
        json(mapOf("image" to mapOf("id" to id.toString(), "url" to server.url + path)))
    }
}
