package com.teltetia.data.model;

import java.util.List;

import org.parceler.Parcel;

/** Whom a pushed post is shared with: its schools and children. */
@Parcel
public class Sharing {
    /**
     * Package-private so the generated Sharing$$Parcelable in this package can read and set them
     * directly.
     */
    List<Integer> schoolIds;
    List<String> childIds;

    public List<Integer> getSchoolIds() {
        return schoolIds;
    }

    public List<String> getChildIds() {
        return childIds;
    }
}
