/*
 * A Retrofit callback shared by the sign-up steps. Building it shows the progress bar, and both
 * outcomes hide it again. Only while the step fragment is still added does it pass a successful
 * body to the given consumer, or report a network error through the host activity's
 * SignUpInterface.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.util.SignUpInterface;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The answer to a sign-up step's check: hides the progress, hands a body on, else tells of a network error. */
class StepCallback implements Callback<JsonObject> {
    private final Fragment step;
    private final ProgressBar progress;
    private final Consumer<JsonObject> onBody;

    StepCallback(Fragment step, ProgressBar progress, Consumer<JsonObject> onBody) {
        this.step = step;
        this.progress = progress;
        this.onBody = onBody;
        // The progress appears when the callback is built, so it is built right when its call is
        // enqueued.
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        progress.setVisibility(View.GONE);
        // Progress is hidden before this check; a detached fragment has no activity, and getString
        // would throw IllegalStateException.
        if (!step.isAdded()) return;
        // A non-2xx status or an empty body gets the same network-error message as a failed call.
        if (response.isSuccessful() && response.body() != null) onBody.accept(response.body());
        else networkError();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        progress.setVisibility(View.GONE);
        if (step.isAdded()) networkError();
    }

    private void networkError() {
        ((SignUpInterface) step.getActivity()).HandleErreur(step.getString(R.string.error_network));
    }
}
