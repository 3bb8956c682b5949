/*
 * Holds the activity, the progress and button views and two string ids, all set once in the
 * constructor. Both onResponse and onFailure first hide the progress and enable the button, then
 * pass a message to the static alert. RateEventActivity also calls alert directly for its own
 * checks.
 */
package com.zalnetor.civilaffairs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalnetor.civilaffairs.model.ResponseResult;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's answer to what AskQuestionActivity, CommentActivity and RateEventActivity send:
 * hides the progress, enables the send button again and shows the outcome. Code "1000" is
 * success and closes the screen on OK; otherwise the answer's "errors" text shows, or the
 * failure string when there is none.
 */
class SendCallback implements Callback<ResponseResult> {

    private final Activity activity;
    private final View progressbar;
    private final View button;
    /**
     * success and failed are string resource ids, not text.
     */
    private final int success;
    private final int failed;

    SendCallback(Activity activity, View progressbar, View button, int success, int failed) {
        this.activity = activity;
        this.progressbar = progressbar;
        this.button = button;
        this.success = success;
        this.failed = failed;
    }

    @Override
    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
        try {
            progressbar.setVisibility(View.GONE);
            button.setEnabled(true);
            // The checks run in order, so a missing body or code never reaches trim(), and a code
            // of " 1000 " also counts as success after trim.
            if (response.code() == 200 && response.body() != null
                    && response.body().getCode() != null
                    && response.body().getCode().trim().equals("1000")) {
                alert(activity, activity.getResources().getString(success), true);
            } else {
                // A 200 reply whose code is not "1000" has no error body in Retrofit, so
                // errorBody() is null, the lookup throws and the failed string shows.
                try {
                    // The error body is parsed as JSON; one without an "errors" key gives "" as
                    // the message, and only a body that can't be read or parsed falls to the
                    // failed string.
                    String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                    alert(activity, errors, false);
                } catch (Exception e) {
                    alert(activity, activity.getResources().getString(failed), false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFailure(Call<ResponseResult> call, Throwable t) {
        // Runs on network errors and also when the call is cancelled, as RateEventActivity does in
        // onDestroy.
        try {
            progressbar.setVisibility(View.GONE);
            button.setEnabled(true);
            alert(activity, activity.getResources().getString(failed), false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows message in a dialog that can't be cancelled. With close set, OK also finishes the
     * screen.
     */
    static void alert(final Activity activity, String message, final boolean close) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            if (close) {
                alertDialog.setTitle(activity.getResources().getString(R.string.success));
            }
            alertDialog.setMessage(message);
            // Back presses and outside touches can't dismiss the dialog, so OK is the only way out
            // and, with close set, the only path that finishes the screen.
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + activity.getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (close) {
                                activity.finish();
                            }
                        }
                    });
            AlertDialog alert = alertDialog.create();
            // The window exists once create() has run, so the animation style is set between
            // create() and show().
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();
        } catch (Exception ignored) {
        }
    }
}
