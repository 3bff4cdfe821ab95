// Stand-in for zomato photofilters' ThumbnailItem (library not served here): one entry of the
// photo editor's filter strip, a preview bitmap with its filter's name and the filter.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter;
}
