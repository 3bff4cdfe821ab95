/*
 * Keeps the HTTP client's cookies in memory, keyed by name, domain and path, and mirrors the ones
 * with an expiry into the "cookies" preferences, from which the constructor loads them again.
 * saveFromResponse() stores what a response sets. loadForRequest() returns the matching unexpired
 * cookies and drops expired ones from both stores. The four public methods are synchronized on the
 * jar.
 */
package com.teltetia.global;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookies of the app's HTTP client (the session cookie of login). Cookies with an expiry are
 * kept in the preferences "cookies", so a saved account stays logged in after a restart.
 */
public class TeltetiaCookieJar implements CookieJar {
    private final SharedPreferences preferences;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public TeltetiaCookieJar(Context context) {
        preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (Object saved : preferences.getAll().values()) {
            // Each saved value is a URL built from the scheme and the cookie's domain, a newline,
            // then the cookie in header form; that URL lets Cookie.parse accept the cookie's
            // domain.
            String[] parts = ((String) saved).split("\n", 2);
            HttpUrl url = HttpUrl.parse(parts[0]);
            Cookie cookie = url == null ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) cookies.put(key(cookie), cookie);
        }
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : received) {
            cookies.put(key(cookie), cookie);
            if (cookie.persistent()) {
                editor.putString(key(cookie), url.scheme() + "://" + cookie.domain() + "\n" + cookie);
            } else {
                // When a session cookie takes the key of a saved persistent one, the saved copy is
                // removed, so a restart does not bring the old cookie back.
                editor.remove(key(cookie));
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // An expired cookie is removed from both the map and the preferences, so it is neither
            // sent nor reloaded.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                preferences.edit().remove(key(cookie)).apply();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** Forgets every cookie. */
    public synchronized void clear() {
        cookies.clear();
        preferences.edit().clear().apply();
    }

    /** Forgets the cookies that last only for the session. */
    public synchronized void clearSession() {
        // Only persistent cookies are written to the preferences, so clearing the session ones
        // here needs no preference edit.
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            if (!it.next().persistent()) it.remove();
        }
    }
}
