/*
 * Writes a Sharing into an Android Parcel and reads it back, so it can travel in an Intent or
 * Bundle. An IdentityCollection tracks the instances already handled. write puts an id before the
 * fields, and read returns the same object for an id it has already seen, so one Sharing met twice
 * in a parcel is written once and rebuilt once. read must consume exactly what write produced, in
 * the same order: identity, schoolIds, then childIds.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/** Parcelable wrapper for Sharing, in the form of PushNotification$$Parcelable. */
public class Sharing$$Parcelable
        implements Parcelable, ParcelWrapper<Sharing> {

    /**
     * Each parcel starts a fresh IdentityCollection, so repeated instances are only recognised
     * within one parcel.
     */
    public static final Parcelable.Creator<Sharing$$Parcelable> CREATOR
            = new Parcelable.Creator<Sharing$$Parcelable>() {
        @Override
        public Sharing$$Parcelable createFromParcel(Parcel parcel) {
            return new Sharing$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Sharing$$Parcelable[] newArray(int size) {
            return new Sharing$$Parcelable[size];
        }
    };

    private Sharing sharing$$0;

    public Sharing$$Parcelable(Sharing sharing$$2) {
        sharing$$0 = sharing$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(sharing$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Sharing sharing$$1, Parcel parcel$$0, int flags$$0, IdentityCollection identityMap$$0) {
        // A result of -1 means this instance has no id yet; otherwise only its id is written and
        // the fields are skipped.
        int identity$$0 = identityMap$$0.getKey(sharing$$1);
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            parcel$$0.writeInt(identityMap$$0.put(sharing$$1));
            // A list is written as -1 for null, else its size then its elements.
            if (sharing$$1.schoolIds == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(sharing$$1.schoolIds.size());
                // Each Integer is written as a flag and then its value: null becomes -1 alone, and
                // 5 becomes 1 followed by 5.
                for (Integer integer$$0 : sharing$$1.schoolIds) {
                    if (integer$$0 == null) {
                        parcel$$0.writeInt(-1);
                    } else {
                        parcel$$0.writeInt(1);
                        parcel$$0.writeInt(integer$$0);
                    }
                }
            }
            if (sharing$$1.childIds == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(sharing$$1.childIds.size());
                for (String string$$0 : sharing$$1.childIds) {
                    // The strings go in as they are; writeString also carries a null entry.
                    parcel$$0.writeString(string$$0);
                }
            }
        }
    }

    @Override
    public Sharing getParcel() {
        return sharing$$0;
    }

    public static Sharing read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        // An id already present points either to a finished object or to one still being built;
        // the still-reserved case is refused.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Sharing) identityMap$$1.get(identity$$1);
        }
        // The new object is registered under a reserved key before its fields are read, so a
        // reference met during reading resolves to it.
        int key$$1 = identityMap$$1.reserve();
        Sharing sharing$$3 = new Sharing();
        identityMap$$1.put(key$$1, sharing$$3);
        int size$$0 = parcel$$1.readInt();
        ArrayList<Integer> list$$0 = null;
        // A size of -1 leaves the list null, so a null list and an empty list stay distinct after
        // the round trip.
        if (size$$0 >= 0) {
            list$$0 = new ArrayList<Integer>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                // The first readInt is the flag; a second int is read as the value only when the
                // flag is not negative, matching the write loop.
                list$$0.add(parcel$$1.readInt() < 0 ? null : parcel$$1.readInt());
            }
        }
        sharing$$3.schoolIds = list$$0;
        int size$$1 = parcel$$1.readInt();
        ArrayList<String> list$$1 = null;
        if (size$$1 >= 0) {
            list$$1 = new ArrayList<String>(size$$1);
            for (int i$$1 = 0; i$$1 < size$$1; i$$1++) {
                list$$1.add(parcel$$1.readString());
            }
        }
        sharing$$3.childIds = list$$1;
        // The object is also stored under the id read from the parcel, which later references in
        // the same parcel use.
        identityMap$$1.put(identity$$1, sharing$$3);
        return sharing$$3;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
