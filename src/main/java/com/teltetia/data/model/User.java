/*
 * Holds the signed-in user's profile, role, children, schools, sections and notification settings
 * as public fields that screens read directly or through getters. getSelectedSchool ties the model
 * to app state by asking Global's userManager for the currently chosen school id. The object moves
 * between screens as a Parcelable: the whole user is turned into one JSON string with Gson and
 * parsed back on the other side.
 */
package com.teltetia.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.cgu.Role;
import com.teltetia.ui.activity.kotlintransition.cgu.School;
import com.teltetia.ui.activity.kotlintransition.cgu.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the screens use it, made from me-with-meta by UserMapper.
 */
public class User extends BaseModel implements Parcelable {
    public String jobTitle;
    public String name;
    public String firstname;
    public String lastname;
    public Integer mediaAttachmentAvatarId;
    public String position;
    public String phoneNumber1;
    public Role profile;
    public Scope completeScope;
    /**
     * Gson by default skips null fields when writing, and when reading it uses the no-argument
     * constructor below, which keeps these initial empty lists; so a null list comes back empty
     * after a parcel round trip.
     */
    public ArrayList<Child> children = new ArrayList<>();
    public List<School> schools = new ArrayList<>();
    public List<Section> sections = new ArrayList<>();
    public int currentChildPos;
    public int schoolId;
    public boolean messagingEnabled;
    public boolean moderationEnabled;
    public boolean masterOfModeration;
    public String type;
    public int notificationsEvents;
    public int notificationsMessages;
    public int notificationsAlbums;
    public boolean dailyLogEnabled;
    public boolean has_ratings;

    public User() {
    }

    public Role getProfile() {
        return profile;
    }

    public String getName() {
        return name;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public Integer getMediaAttachmentAvatarId() {
        return mediaAttachmentAvatarId;
    }

    public ArrayList<Child> getChildren() {
        return children;
    }

    public List<School> getSchools() {
        return schools;
    }

    public List<Section> getSections() {
        return sections;
    }

    public int getCurrentChildPos() {
        return currentChildPos;
    }

    public void setCurrentChildPos(int currentChildPos) {
        this.currentChildPos = currentChildPos;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public boolean isModerationEnabled() {
        return moderationEnabled;
    }

    public boolean isMasterOfModeration() {
        return masterOfModeration;
    }

    /**
     * A coordinator works for several schools; with at least one, the school chosen stands for
     * the user's scope.
     */
    public boolean isCoordinatorAndHasSchool() {
        // schools is checked for null before isEmpty, so a user without a schools list never
        // counts as a coordinator with a school.
        return profile == Role.COORDINATOR && schools != null && !schools.isEmpty();
    }

    /**
     * The school chosen in the school list, else the first one.
     */
    public School getSelectedSchool() {
        Context context = Global.getInstance().context;
        int id = Global.getInstance().userManager.getCurrentSchoolId(context);
        // Example: with schools of ids 3 and 7 and a current id of 7, the second school is
        // returned; with a current id of 9, the loop finds nothing and the school of id 3 is
        // returned. The loop needs a non-null schools list.
        for (School school : schools) {
            if (school.getId() == id) return school;
        }
        // With no schools at all the result is null, so callers must handle it.
        return schools.isEmpty() ? null : schools.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole user, nested lists and objects included, goes out as a single string, so every
        // nested value passes through Gson as well.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            // Parsing builds a new User, so the receiving screen gets its own object rather than
            // the sender's.
            return new Gson().fromJson(source.readString(), User.class);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
