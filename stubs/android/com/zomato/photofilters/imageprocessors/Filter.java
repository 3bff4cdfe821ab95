// Stand-in for zomato photofilters' Filter (library not served here): a named filter that the
// photo editor applies to a bitmap. It holds no colour steps, so it hands the bitmap back as is.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    public Bitmap processFilter(Bitmap bitmap) {
        return bitmap;
    }
}
