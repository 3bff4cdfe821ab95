// Stand-in for zomato photofilters' ThumbnailItem (library not served): a filter's name, its
// preview picture and the filter, as the photo editor's tool strip shows them.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter = new Filter();
}
