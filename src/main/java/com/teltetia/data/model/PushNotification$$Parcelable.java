/*
 * Serializes a PushNotification to and from an Android Parcel field by field, wrapping it so it
 * can travel as a Parcelable. write and read share an IdentityCollection with the nested Sharing
 * serializer, so an instance reached more than once is written in full only the first time and
 * referenced afterwards by an integer identity. Because the Parcel carries no field names, the
 * field order in write must match read exactly. CREATOR starts a fresh identity map for each
 * top-level read, and writeToParcel does the same for each top-level write.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PushNotification$$Parcelable
        implements Parcelable, ParcelWrapper<PushNotification> {

    public static final Parcelable.Creator<PushNotification$$Parcelable> CREATOR
            = new Parcelable.Creator<PushNotification$$Parcelable>() {
        @Override
        public PushNotification$$Parcelable createFromParcel(Parcel parcel) {
            return new PushNotification$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PushNotification$$Parcelable[] newArray(int size) {
            return new PushNotification$$Parcelable[size];
        }
    };

    /**
     * The wrapped instance; writeToParcel serializes it and getParcel hands it back.
     */
    private PushNotification pushNotification$$0;

    public PushNotification$$Parcelable(PushNotification pushNotification$$2) {
        pushNotification$$0 = pushNotification$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pushNotification$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PushNotification pushNotification$$1, Parcel parcel$$0, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance not yet in the map; an instance already written is
        // emitted as its identity alone, with no fields.
        int identity$$0 = identityMap$$0.getKey(pushNotification$$1);
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new identity, which goes ahead of the
            // fields so read can recognise it. Registering before the fields means a reference
            // back to this instance from inside sharings writes only the identity.
            parcel$$0.writeInt(identityMap$$0.put(pushNotification$$1));
            parcel$$0.writeString(pushNotification$$1.preview);
            parcel$$0.writeString(pushNotification$$1.author_name);
            // A nullable Integer gets a marker int: -1 for null, or 1 followed by the value. For
            // example, 42 becomes the ints 1, 42, and null becomes -1 alone.
            if (pushNotification$$1.referenceChannelId == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(pushNotification$$1.referenceChannelId);
            }
            parcel$$0.writeString(pushNotification$$1.starts_at);
            parcel$$0.writeString(pushNotification$$1.questionId);
            parcel$$0.writeString(pushNotification$$1.target_name);
            // unread is a primitive int, so it is written directly with no null marker.
            parcel$$0.writeInt(pushNotification$$1.unread);
            parcel$$0.writeString(pushNotification$$1.authorAvatarUrl);
            parcel$$0.writeString(pushNotification$$1.structure_id);
            parcel$$0.writeString(pushNotification$$1.type);
            parcel$$0.writeString(pushNotification$$1.title);
            parcel$$0.writeString(pushNotification$$1.childFirstname);
            parcel$$0.writeString(pushNotification$$1.callee_id);
            parcel$$0.writeString(pushNotification$$1.caller_name);
            parcel$$0.writeString(pushNotification$$1.structure_name);
            parcel$$0.writeString(pushNotification$$1.childLastname);
            parcel$$0.writeString(pushNotification$$1.topic_id);
            parcel$$0.writeString(pushNotification$$1.text);
            parcel$$0.writeString(pushNotification$$1.ends_at);
            parcel$$0.writeString(pushNotification$$1.message);
            parcel$$0.writeString(pushNotification$$1.childId);
            parcel$$0.writeString(pushNotification$$1.room_name);
            parcel$$0.writeString(pushNotification$$1.newsId);
            parcel$$0.writeString(pushNotification$$1.event_id);
            parcel$$0.writeString(pushNotification$$1.authorName);
            parcel$$0.writeString(pushNotification$$1.update_at);
            // sharings is written with the same flags and identity map, so shared instances stay
            // deduplicated across both types.
            Sharing$$Parcelable.write(pushNotification$$1.sharings, parcel$$0, flags$$0, identityMap$$0);
        }
    }

    @Override
    public PushNotification getParcel() {
        return pushNotification$$0;
    }

    public static PushNotification read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        // The first int is the identity that write placed ahead of the fields.
        int identity$$1 = parcel$$1.readInt();
        // An identity already in the map means the instance was read earlier in this Parcel. If
        // that entry is still only reserved, the instance is still being built, which read treats
        // as a loop and aborts with ParcelerRuntimeException.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PushNotification) identityMap$$1.get(identity$$1);
        }
        // Reserves a slot and stores the empty instance there before any field is read, so the
        // object exists while nested data such as sharings is decoded. This relies on
        // PushNotification's no-arg constructor.
        int key$$1 = identityMap$$1.reserve();
        PushNotification pushNotification$$3 = new PushNotification();
        identityMap$$1.put(key$$1, pushNotification$$3);
        pushNotification$$3.preview = parcel$$1.readString();
        pushNotification$$3.author_name = parcel$$1.readString();
        // The first readInt is the marker. Only when it is non-negative is a second int read,
        // matching write's layout of -1 or 1-then-value. Reading the value unconditionally would
        // shift every later field by one int.
        pushNotification$$3.referenceChannelId = parcel$$1.readInt() < 0 ? null : parcel$$1.readInt();
        pushNotification$$3.starts_at = parcel$$1.readString();
        pushNotification$$3.questionId = parcel$$1.readString();
        pushNotification$$3.target_name = parcel$$1.readString();
        pushNotification$$3.unread = parcel$$1.readInt();
        pushNotification$$3.authorAvatarUrl = parcel$$1.readString();
        pushNotification$$3.structure_id = parcel$$1.readString();
        pushNotification$$3.type = parcel$$1.readString();
        pushNotification$$3.title = parcel$$1.readString();
        pushNotification$$3.childFirstname = parcel$$1.readString();
        pushNotification$$3.callee_id = parcel$$1.readString();
        pushNotification$$3.caller_name = parcel$$1.readString();
        pushNotification$$3.structure_name = parcel$$1.readString();
        pushNotification$$3.childLastname = parcel$$1.readString();
        pushNotification$$3.topic_id = parcel$$1.readString();
        pushNotification$$3.text = parcel$$1.readString();
        pushNotification$$3.ends_at = parcel$$1.readString();
        pushNotification$$3.message = parcel$$1.readString();
        pushNotification$$3.childId = parcel$$1.readString();
        pushNotification$$3.room_name = parcel$$1.readString();
        pushNotification$$3.newsId = parcel$$1.readString();
        pushNotification$$3.event_id = parcel$$1.readString();
        pushNotification$$3.authorName = parcel$$1.readString();
        pushNotification$$3.update_at = parcel$$1.readString();
        // Nested sharings are read with the same identity map, so a Sharing referenced twice
        // resolves to one instance.
        pushNotification$$3.sharings = Sharing$$Parcelable.read(parcel$$1, identityMap$$1);
        // Registers the finished instance under the identity read from the Parcel, so later
        // references to that identity in this Parcel return this same object.
        identityMap$$1.put(identity$$1, pushNotification$$3);
        return pushNotification$$3;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are parcelled.
        return 0;
    }
}
