package com.teltetia.global;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amazonaws.services.s3.AmazonS3;
import com.teltetia.service.Client.ApiClient;
import com.teltetia.service.Client.RestClient;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the HTTP clients, the session cookies, the user manager and the server
 * address. The address is the default preference "url", so a setting points the app at a server.
 */
public class Global extends Application {
    /**
     * Null until onCreate runs; everything reading it relies on the application having been
     * created first.
     */
    public static Global instance;
    public static TeltetiaCookieJar cookieJarTeltetia;
    /** The address used while the preference "url" is unset. */
    public static final String DEFAULT_SERVER_ADDRESS = "http://localhost:8080";

    public Context context;
    public UserManager userManager;
    public ApiClient apiClient;
    public RestClient restClient;
    private OkHttpClient okHttpClient;
    /**
     * Starts true; only setConnected changes it.
     */
    private boolean connected = true;

    // The brand of this build: the Teltetia app, not a partner's or a staging one.
    private final boolean teltetia = true;
    /**
     * These flags are constants, so every getter below returns the same value for the whole run.
     */
    private final boolean teltetiaStaging = false, local = false, staging = false, familizzApp = false;
    private final boolean rigolo = false, babilou = false, armonea = false, blossom = false, apajh = false,
            emera = false, kidsTown = false, cascanueces = false, hoplakids = false, bebedu17 = false,
            siempre = false, babypop = false, colisee = false, denkmit = false, myseniorsconnect = false,
            lenolia = false, lenoliaStaging = false, accoord = false;

    public static Global getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // The cookie jar must exist before reInitAllClient, which gives it to the OkHttp builder;
        // the user manager is ready before any client.
        cookieJarTeltetia = new TeltetiaCookieJar(this);
        userManager = new UserManager(this);
        reInitAllClient();
    }

    /** Builds the HTTP clients anew for the current server address. */
    public void reInitAllClient() {
        // Every rebuild reuses the one cookie jar, so the session survives a change of server.
        // Objects that copied apiClient or restClient earlier keep the old ones.
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJarTeltetia)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Callbacks run on the main thread, as on a device.
        Handler main = new Handler(Looper.getMainLooper());
        // Posting to the main looper makes Retrofit run callbacks on the main thread, where views
        // may be touched.
        Executor mainExecutor = main::post;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getServerAddress() + "/")
                .client(okHttpClient)
                .callbackExecutor(mainExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiClient = retrofit.create(ApiClient.class);
        restClient = retrofit.create(RestClient.class);
    }

    /** The server address, without a trailing slash. */
    public String getServerAddress() {
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("url", DEFAULT_SERVER_ADDRESS);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Points an S3 client at the endpoint of the preference "s3" when it is set (a replacement of
     * S3); else the client keeps its region's endpoint.
     */
    public void applyS3Endpoint(AmazonS3 client) {
        String endpoint = PreferenceManager.getDefaultSharedPreferences(this).getString("s3", null);
        // Unset leaves the client's own endpoint in place.
        if (endpoint != null) client.setEndpoint(endpoint);
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public Context getContext() {
        return context;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public RestClient getRestClient() {
        return restClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean getTeltetia() {
        return teltetia;
    }

    public boolean getTeltetiaStaging() {
        return teltetiaStaging;
    }

    public boolean getLocal() {
        return local;
    }

    public boolean isStaging() {
        return staging;
    }

    public boolean isFamilizzApp() {
        return familizzApp;
    }

    public boolean getRigolo() {
        return rigolo;
    }

    public boolean getBabilou() {
        return babilou;
    }

    public boolean getArmonea() {
        return armonea;
    }

    public boolean getBlossom() {
        return blossom;
    }

    public boolean getApajh() {
        return apajh;
    }

    public boolean getEmera() {
        return emera;
    }

    public boolean getKidsTown() {
        return kidsTown;
    }

    public boolean getCascanueces() {
        return cascanueces;
    }

    public boolean getHoplakids() {
        return hoplakids;
    }

    public boolean getBebedu17() {
        return bebedu17;
    }

    public boolean getSiempre() {
        return siempre;
    }

    public boolean getBabypop() {
        return babypop;
    }

    public boolean getColisee() {
        return colisee;
    }

    public boolean getDenkmit() {
        return denkmit;
    }

    public boolean getMyseniorsconnect() {
        return myseniorsconnect;
    }

    public boolean getLenolia() {
        return lenolia;
    }

    public boolean getLenoliaStaging() {
        return lenoliaStaging;
    }

    public boolean getAccoord() {
        return accoord;
    }
}
