/*
 * Sends each sign-up step's request through the shared ApiClient and hands the answer to the
 * caller's Callback, keeping no state of its own. The code from the first step goes in the body,
 * and it is passed as the second argument of every call except addChildToRegisterUser. Email,
 * password, profile and child come from fields that earlier steps filled. So the calls only make
 * sense in step order: checkCode first, then the calls that read SignUpFragmentCode.code and the
 * other step fields.
 */
package com.teltetia.accesor;

import com.google.gson.JsonObject;
import com.teltetia.data.model.Child;
import com.teltetia.global.Global;
import com.teltetia.service.Client.ApiClient;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentCode;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentEmail;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentProfil;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentRelatives;
import com.teltetia.util.JsonBuilder;

import retrofit2.Callback;

/**
 * The sign-up calls, built from what the steps kept in their statics. Before an account exists the
 * child's code is the only credential, so the register calls carry it as their Authorization.
 */
public class SignUpAccessor {

    /**
     * The client is looked up on every call, so whichever ApiClient Global holds at that moment is
     * the one used.
     */
    private static ApiClient api() {
        return Global.getInstance().getApiClient();
    }

    /**
     * No code has been stored yet at this step, so the code being checked is also the one sent as
     * the credential.
     */
    public static void checkCode(String code, Callback<JsonObject> callback) {
        api().checkCodeAndCaptchaExistRegister(new JsonBuilder().put("code", code).getJsonObject(), code).enqueue(callback);
    }

    public static void checkEmail(String email, Callback<JsonObject> callback) {
        api().emailExist(new JsonBuilder().put("email", email).getJsonObject(), SignUpFragmentCode.code).enqueue(callback);
    }

    public static void findSimilarChildren(Callback<JsonObject> callback) {
        // The child's names, the birthday the relatives step kept, and the code are sent so the
        // server can return children it already knows that look alike.
        api().checkForExistingChild(childJson(SignUpFragmentRelatives.previousbirthday).put("code", SignUpFragmentCode.code)
                .getJsonObject(), SignUpFragmentCode.code).enqueue(callback);
    }

    /**
     * One request creates the account and links the child; relationship carries the position id
     * picked on the profile step.
     */
    public static void CreateGuardianFromCode(String birthday, Callback<JsonObject> callback) {
        JsonObject body = new JsonBuilder()
                .put("code", SignUpFragmentCode.code)
                .put("email", SignUpFragmentEmail.email)
                .put("password", SignUpFragmentEmail.password)
                .put("firstname", SignUpFragmentProfil.firstname)
                .put("lastname", SignUpFragmentProfil.lastname)
                .put("relationship", SignUpFragmentProfil.positionID)
                .put("referent", SignUpFragmentProfil.referent)
                .put("child", childJson(birthday).getJsonObject()).getJsonObject();
        api().createGuardianFromCode(body, SignUpFragmentCode.code).enqueue(callback);
    }

    public static void addChildToRegisterUser(String birthday, Callback<JsonObject> callback) {
        JsonObject body = new JsonBuilder()
                .put("code", SignUpFragmentCode.code)
                .put("relationship", SignUpFragmentProfil.positionID)
                .put("referent", SignUpFragmentProfil.referent)
                .put("child", childJson(birthday).getJsonObject()).getJsonObject();
        // Unlike the other calls, this one passes no code as a second argument; the code travels
        // only in the body.
        api().addChildToLogUser(body).enqueue(callback);
    }

    /** The child as the user named it (or as picked from the server's matches). */
    private static JsonBuilder childJson(String birthday) {
        // correctedChild must be set before any call that builds the child, or getFirstname throws
        // NullPointerException.
        Child child = SignUpFragmentRelatives.correctedChild;
        return new JsonBuilder()
                .put("firstname", child.getFirstname())
                .put("lastname", child.getLastname())
                .put("birthday", birthday);
    }
}
