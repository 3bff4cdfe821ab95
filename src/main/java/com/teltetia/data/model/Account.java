/*
 * Bundles an account's user, extra user data, module and feature settings, email, terms-acceptance
 * text and brand, and makes part of it Parcelable. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, and CREATOR connects that constructor
 * to Android's unparcelling. The is...Enabled methods answer feature questions by walking from
 * modules down to one feature's enabled flag. getSchoolFromId looks a school up inside userData.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.ui.activity.kotlintransition.cgu.School;
import com.teltetia.ui.activity.kotlintransition.cgu.UserData;
import com.teltetia.ui.activity.kotlintransition.model.Brand;
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures;

public class Account extends BaseModel implements Parcelable {
    public User user;
    public UserData userData;
    public ModulesAndFeatures modules;
    public String email;
    public String termsAcceptedAt;

    public Brand brand;

    public void setModules(ModulesAndFeatures modules) {
        this.modules = modules;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public ModulesAndFeatures getModules() {
        return modules;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the same object as the static CREATOR field, for callers that want it through a
     * getter.
     */
    public static Parcelable.Creator<Account> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcelled contents hold no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only user, modules, email, termsAcceptedAt and the inherited id are written, so userData
        // and brand come back null after a round trip. The private constructor reads these five in
        // exactly this order, so any field added here must be added there at the same position.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.modules, flags);
        dest.writeString(this.email);
        dest.writeString(this.termsAcceptedAt);
        dest.writeString(this.id);
    }

    /**
     * Leaves every field null; callers fill it through the setters or public fields.
     */
    public Account() {
    }

    /**
     * Mirrors writeToParcel step for step; the User and ModulesAndFeatures class loaders are
     * passed so the nested Parcelables can be rebuilt.
     */
    private Account(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.modules = in.readParcelable(ModulesAndFeatures.class.getClassLoader());
        this.email = in.readString();
        this.termsAcceptedAt = in.readString();
        this.id = in.readString();
    }

    /**
     * Android's unparcelling looks up this public static CREATOR field by name; createFromParcel
     * delegates to the private constructor and newArray only allocates an array of nulls.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * Yields false as soon as modules, its features list or the communication entry is null,
     * because && short-circuits; otherwise the result is that entry's own enabled value. The other
     * is...Enabled methods follow the same chain for their own feature.
     */
    public Boolean isCommunicationEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getCommunication() != null && modules.getFeaturesList().getCommunication().getEnabled();
    }

    public Boolean isDailyEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getDaily() != null && modules.getFeaturesList().getDaily().getEnabled();

    }

    public Boolean isPostalCardEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getPostalCard() != null && modules.getFeaturesList().getPostalCard().getEnabled();

    }

    public Boolean isMealEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getMeal() != null && modules.getFeaturesList().getMeal().getEnabled();
    }

    public Boolean isFlorajetEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getFlorajetBlossom() != null && modules.getFeaturesList().getFlorajetBlossom().getEnabled();

    }

    public Boolean isConvivialityEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getConviviality() != null && modules.getFeaturesList().getConviviality().getEnabled();
    }

    public Boolean isPrestationEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getPrestationWelfare() != null && modules.getFeaturesList().getPrestationWelfare().getEnabled();
    }

    public Boolean isVisitationEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getVisitation() != null && modules.getFeaturesList().getVisitation().getEnabled();
    }

    public Boolean isVideocallEnabled() {
        return modules != null && modules.getFeaturesList() != null && modules.getFeaturesList().getVideocall() != null && modules.getFeaturesList().getVideocall().getEnabled();
    }

    /**
     * Linear scan over userData's schools comparing ids; returns the first match, or null when
     * nothing matches or the list is empty. userData must be set, since it is dereferenced without
     * a check.
     */
    public School getSchoolFromId(int id) {
        for (int i = 0; i < userData.getSchools().size(); i++) {
            if (userData.getSchools().get(i).getId() == id) {
                return userData.getSchools().get(i);
            }
        }
        return null;
    }
}
