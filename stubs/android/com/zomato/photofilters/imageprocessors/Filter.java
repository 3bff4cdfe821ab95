// Stand-in for zomato photofilters' Filter (library not served): the members the app calls. The
// library's filter applies its sub-filters in turn; none are added here, so the picture is kept.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    public Bitmap processFilter(Bitmap bitmap) {
        return bitmap;
    }
}
