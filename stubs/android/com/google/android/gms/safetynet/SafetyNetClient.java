// STAND-IN for Google Play services' SafetyNetClient (see SafetyNet.java here): verifyWithRecaptcha
// asks the replacement server (the app's "url" setting) for a token, POST /recaptcha/token, which
// the server's password reset then accepts once. Only the member the app calls.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SafetyNetClient {
    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        TaskCompletionSource<SafetyNetApi.RecaptchaTokenResponse> source = new TaskCompletionSource<>();
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("url", "http://localhost:8080");
        JsonObject body = new JsonObject();
        body.addProperty("siteKey", siteKey);
        Request request = new Request.Builder().url(server.replaceAll("/+$", "") + "/recaptcha/token")
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                source.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    source.setException(new IOException("reCAPTCHA: HTTP " + response.code()));
                    return;
                }
                String token = JsonParser.parseString(text).getAsJsonObject().get("token").getAsString();
                SafetyNetApi.RecaptchaTokenResponse result = new SafetyNetApi.RecaptchaTokenResponse();
                result.setResult(new SafetyNetApi.RecaptchaTokenResult() {
                    @Override
                    public String getTokenResult() {
                        return token;
                    }

                    @Override
                    public Status getStatus() {
                        return Status.RESULT_SUCCESS;
                    }
                });
                source.setResult(result);
            }
        });
        return source.getTask();
    }
}
