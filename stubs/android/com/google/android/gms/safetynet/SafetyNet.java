// STAND-IN for Google Play services' SafetyNet (play-services-safetynet 17.0.0), which can't run
// here: the real verifyWithRecaptcha fails at once without Play services (ApiException 10/17), so the
// password reset would never be sent. Only the members the app calls. Compiled after the AAR's
// classes are unpacked into target/classes, so this class file replaces the library's.
package com.google.android.gms.safetynet;

import android.app.Activity;
import android.content.Context;

public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient(activity);
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
