/*
 * Sends files to the backend in two ways. uploadFileToServer asks the REST API for a target URL
 * and then PUTs the raw file there. uploadImageToServer first shrinks an image with compressFile
 * and then POSTs it to the server's images endpoint. Each upload runs synchronously on the calling
 * thread and returns the server-assigned id, or null on any failure.
 */
package com.teltetia.util;

import android.util.Log;

import com.google.gson.JsonObject;
import com.teltetia.global.Global;
import com.squareup.okhttp.HttpUrl;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class NewUploadUtil {

    private final static String region = "eu-west-1";

    /**
     * Requests an upload URL from the server, then uploads the file to it.
     */
    public static String uploadFileToServer(String filePath, String mimeType) {
        Log.e("PATH", filePath);
        File file = new File(filePath);
        // The long length goes through a String into int, so a file of 2 GiB or more makes
        // parseInt throw. A missing file reports length 0.
        int size = Integer.parseInt(String.valueOf(file.length()));

        // An explicit mimeType wins over the extension guess; with neither, the file is sent as
        // generic binary data.
        String contentType = mimeType == null ? FileOpen.getMimetype(filePath) : mimeType;
        if (contentType == null) contentType = "application/octet-stream";

        JsonObject params = new JsonObject();
        params.addProperty("content_type", contentType);
        params.addProperty("content_length", size);
        params.addProperty("filename", file.getName());
        params.addProperty("region", region);


        Log.e("PARAMS", params.toString());

        Response<JsonObject> response = null;
        try {
            // execute() blocks until the server answers with the upload id and URL.
            response = Global.getInstance().getRestClient().getUploadURL(params).execute();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Erreur reponse", "Upload URL  Erreur ");
        }
        if (response != null) {
            JsonObject fileResponse = response.body();
            if (fileResponse != null) {
                // Both "id" and "upload_url" must be present in the reply; the id is what the
                // caller receives on success.
                String fileId = fileResponse.get("id").getAsString();
                String uploadUrl = fileResponse.get("upload_url").getAsString();

                OkHttpClient client = Global.getInstance().getOkHttpClient();

                MediaType mediaType = MediaType.parse(contentType);
                RequestBody body = RequestBody.create(mediaType, file);

                // The Content-Type sent must be the same one declared when the URL was requested.
                Request request = new Request.Builder()
                        .addHeader("Content-Length", String.valueOf(size))
                        .addHeader("Content-Type", contentType)
                        .url(String.valueOf(HttpUrl.parse(uploadUrl)))
                        .put(body)
                        .build();
                try {
                    okhttp3.Response uploadResponse = client.newCall(request).execute();
                    Integer codeResp = uploadResponse.code();
                    // The response is closed right after its code is read. Only exactly 200 counts
                    // as success, and any other code returns null.
                    uploadResponse.close();
                    if (codeResp == 200) {
                        Log.d("REPONSE 200", " Image Upload SUCCESFUL");
                        return fileId;
                    } else {
                        Log.e("Erreur reponse", "Image Upload  Erreur ");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Scales the image to fit within 700x700 at quality 80. On any error it returns the original
     * file, so callers always get a file to upload.
     */
    public static File compressFile(final String filePath){
        File resultFile = new File(filePath);

        try {
            Log.e("START COMPRESSING", "START COMPRESSING");

            Log.e("FILE IN MEGABYTE", "FILE : " + filePath + "   |||| SIZE en mega : " + resultFile.length() / 1024);
            resultFile = new Compressor(Global.getInstance().getContext())
                    .setQuality(80)
                    .setMaxHeight(700)
                    .setMaxWidth(700)
                    .compressToFile(resultFile);
            Log.e("FILE IN MEGABYTE", "FILE : " + filePath + "   |||| SIZE en mega : " + resultFile.length() / 1024);
            Log.e("COMPRESSING FINISHED", "COMPRESSING FINISHED");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR COMPRESSING", "ERROR COMPRESSING");
        }finally {
            if(resultFile == null){
                resultFile = new File(filePath);
            }
        }
        return resultFile;
    }

    /**
     * Returns the "id" inside the reply's "image" object, or null if the request, the body read or
     * the JSON parse fails.
     */
    public static String uploadImageToServer(final String filePath){

        File file = compressFile(filePath);


        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        String filename = "image.jpg";
        // Strips accents, non-ASCII characters and spaces; with the fixed name "image.jpg" the
        // header stays unchanged.
        String encodedName = Normalizer.normalize(filename, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").replaceAll(" ", "");
        Request request = new Request.Builder()
                .addHeader("X-File-Name", encodedName)
                .addHeader("Content-Type", "image/*")
                .url(Global.getInstance().getServerAddress()+"/images")
                .post(body)
                .build();
        String imageObjectId = null;
        okhttp3.Response response = null;
        try {
            response = Global.getInstance().getOkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String res = null;
        try {
            if(response != null && response.body() != null) {
                res = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (res != null) {
            try {
                JSONObject reply = new JSONObject(res);
                JSONObject imageObj = reply.getJSONObject("image");
                if (imageObj != null) {
                    imageObjectId = imageObj.getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return imageObjectId;
    }

}
