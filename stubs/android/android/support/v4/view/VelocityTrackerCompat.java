// Stand-in for the pre-androidx support library's VelocityTrackerCompat (not served), which the
// sliding panel library calls.
package android.support.v4.view;

import android.view.VelocityTracker;

public final class VelocityTrackerCompat {
    public static float getXVelocity(VelocityTracker tracker, int id) { return tracker.getXVelocity(id); }
    public static float getYVelocity(VelocityTracker tracker, int id) { return tracker.getYVelocity(id); }
}
