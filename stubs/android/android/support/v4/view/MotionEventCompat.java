// Stand-in for the pre-androidx support library's MotionEventCompat (not served), which the
// sliding panel library calls: the platform's MotionEvent does it all.
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventCompat {
    public static int getActionMasked(MotionEvent e) { return e.getActionMasked(); }
    public static int getActionIndex(MotionEvent e) { return e.getActionIndex(); }
    public static int getPointerCount(MotionEvent e) { return e.getPointerCount(); }
    public static int getPointerId(MotionEvent e, int index) { return e.getPointerId(index); }
    public static int findPointerIndex(MotionEvent e, int id) { return e.findPointerIndex(id); }
    public static float getX(MotionEvent e, int index) { return e.getX(index); }
    public static float getY(MotionEvent e, int index) { return e.getY(index); }
}
