/*
 * Bridges LINE Login into the channel interface. doInit builds a LINE API client from the channel
 * id resource and stores it in a static field. Every other method checks that field first and
 * fails with error 2003 (2007 for the profile lookup) while it is null. doLogin opens the LINE
 * login screen and keeps the listener; the host must pass the activity result to doActivityResult,
 * which reports success, cancel or failure to that listener. Profile lookup and logout run as
 * AsyncTasks: the network call happens in doInBackground and the listener is called from
 * onPostExecute.
 */
package io.lorrerel.channel.line;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelLine implements LorreRelChannelInterface {
    /**
     * Static, so one client is shared by all instances until a later doInit replaces it. It stays
     * null until the first doInit with a non-empty channel id, and all other methods depend on
     * that having happened.
     */
    private static LineApiClient lineApiClient;
    /**
     * Set by doLogin and read later by doActivityResult. A second doLogin before the first result
     * arrives replaces it, so only the latest listener hears the result.
     */
    private LorreRelChannelListener loginListener;

    public LorreRelLine() {
        // Reads the version string through the LorreRel singleton, which must already hold an
        // application context when this constructor runs.
        Log.i("version", "LorreRelLine : "+ LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_line_version));
    }

    @Override
    public void doInit(@NonNull Activity activity) {
        // An empty channel id returns early and leaves lineApiClient as it was, null if never
        // built, so later calls fail with 2003 instead of reaching LINE.
        if (TextUtils.isEmpty(activity.getResources().getString(R.string.lorrerel_line_channelid))) {
            LorreRel.getInstance().safetyToast("LorreRelTwitter initialization failed. Please check the value lorrerel_line_channelid in build.gradle");
            return;
        }

        LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(LorreRel.getInstance().getApplicationContext(), activity.getResources().getString(R.string.lorrerel_line_channelid));
        // Create LINE Api Client object.
        lineApiClient = apiClientBuilder.build();
    }

    @Override
    public void doLogin(@NonNull Activity activity, @NonNull int requestCode, @NonNull LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - "+ requestCode);
        try {
            // Stored before the null check, so both the immediate failure below and any later
            // activity result go to this listener.
            loginListener = listener;

            if (lineApiClient == null) {
                if (loginListener != null) {
                    loginListener.onFailure(new LorreRelError(2003, "lineApiClient is null"));
                }
            } else {
                Intent loginIntent = LineLoginApi.getLoginIntent(activity, activity.getResources().getString(R.string.lorrerel_line_channelid));
                // The request code passed in must equal 39720 plus the LINE ordinal, or
                // doActivityResult ignores the result and the listener never hears back.
                activity.startActivityForResult(loginIntent, requestCode);
            }

        } catch (Exception e) {
            // Any exception while building or starting the login intent is only logged; the
            // listener gets no callback in that case.
            LorreRelLog.e("ERROR", e);
        }
    }

    @Override
    public void doLocalUser(@NonNull Activity activity, @NonNull LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        if (lineApiClient == null) {
            if (listener != null) {
                listener.onFailure(new LorreRelError(2003, "lineApiClient is null"));
            }
        } else {
            // The profile fetch runs off the main thread, and the listener is called later from
            // the task's onPostExecute.
            new LocalUserApiTask(activity, listener).execute();
        }
    }

    @Override
    public void doLogout(@NonNull Activity activity, @NonNull LorreRelListener listener) {
        LorreRelLog.d("doLogout");

        if (lineApiClient == null) {
            if (listener != null) {
                listener.onFailure(new LorreRelError(2003, "lineApiClient is null"));
            }
        } else {
            new LogoutApiTask(activity, listener).execute();
        }
    }

    @Override
    public void doUnregister(@NonNull Activity activity) {
        LorreRelLog.d("doUnregister");

        if (lineApiClient == null) {
            LorreRelLog.e("lineApiClient is null");
        } else {
            // Same logout task as doLogout but with a null listener, so the outcome is only
            // logged.
            new LogoutApiTask(activity, null).execute();
        }
    }

    @Override
    public boolean doValidLogin(@NonNull Activity activity) {
        LorreRelLog.d("doValidLogin");

        boolean isValid = false;

        if (lineApiClient == null) {
            LorreRelLog.e("lineApiClient is null");
        } else {
            // Synchronous SDK call made on the calling thread.
            LineApiResponse<LineAccessToken> res = lineApiClient.getCurrentAccessToken();
            // True only when a response exists, succeeded and carries a non-empty token; it stays
            // false when no client exists.
            isValid = res != null && res.isSuccess() && (!TextUtils.isEmpty(res.getResponseData().getAccessToken()));
        }

        return isValid;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LorreRelLog.d("onActivityResult - requestCode : "+ requestCode + ", resultCode : "+ resultCode);

        boolean isComplete = false;

        // Results for any other request code are left for other handlers, and false is returned.
        if (requestCode != 39720 + LorreRelChannelType.LINE.ordinal()) {
            // Not a LINE login result
        } else {
            // True means the result was taken here, whatever the login outcome turns out to be.
            isComplete = true;

            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            LorreRelLog.d("response code - "+ result.getResponseCode());

            switch (result.getResponseCode()) {

                case SUCCESS:
                    // Login successful
                    String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                    LorreRelLog.d("accessToken - "+ accessToken);

                    // An empty token despite a SUCCESS code is reported as failure 2003.
                    if (!TextUtils.isEmpty(accessToken)) {

                        LorreRelLog.d("getDisplayName - "+ result.getLineProfile().getDisplayName());
                        LorreRelLog.d("getStatusMessage - "+ result.getLineProfile().getStatusMessage());
                        LorreRelLog.d("getUserId - "+ result.getLineProfile().getUserId());
                        LorreRelLog.d("getPictureUrl - "+ result.getLineProfile().getPictureUrl());

                        if (loginListener != null) {
                            // Success carries an empty string; user details are fetched separately
                            // through doLocalUser.
                            loginListener.onSuccess("");
                        }
                    } else {
                        if (loginListener != null) {
                            loginListener.onFailure(new LorreRelError(2003, "Login was succeeded but can not get accesstoken"));
                        }
                    }
                    break;

                case CANCEL:
                    LorreRelLog.e("LINE Login Canceled by user.");
                    if (loginListener != null) {
                        // User cancellation goes to onCancel, not onFailure.
                        loginListener.onCancel();
                    }
                    break;

                default:
                    LorreRelLog.e("Login FAILED! - "+ result.getErrorData().getMessage());
                    if (loginListener != null) {
                        // The listener gets the error_description extracted from the SDK message
                        // when that message is JSON.
                        loginListener.onFailure(new LorreRelError(2003, getErrorDescription(result.getErrorData())));
                    }
                    break;
            }
        }

        return isComplete;
    }

    /**
     * Returns error_description when the error message parses as a JSON object with a non-empty
     * value, otherwise the raw message. Example: {"error":"x","error_description":"denied"} gives
     * "denied"; plain text fails to parse, is logged and returned unchanged.
     */
    private String getErrorDescription(LineApiError error) {
        String errorMsg = error.getMessage();

        try {
            JSONObject jsonObject = new JSONObject(error.getMessage());
            errorMsg = jsonObject.optString("error_description");

            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = error.getMessage();
            }

        } catch (JSONException e) {
            LorreRelLog.e("getErrorDescription error", e);
        }

        return errorMsg;
    }

    /**
     * Calls logout off the main thread and reports the outcome on the main thread. The listener
     * may be null, as doUnregister passes.
     */
    private class LogoutApiTask extends AsyncTask<Void, Void, Boolean> {
        private LorreRelListener listener = null;

        public LogoutApiTask(Activity activity, LorreRelListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LorreRelLog.d("doInBackground");
            // Stays false when no client exists or logout throws; the exception is swallowed, so
            // it shows up only as a false result.
            Boolean isSuccess = false;

            if (lineApiClient == null) { } else {
                try {
                    lineApiClient.logout();
                    isSuccess = true;

                } catch (Exception e) { }
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(final Boolean complete) {
            LorreRelLog.d("onPostExecute - "+ complete);

            // A null client is reported with its own message, separate from a logout that threw.
            if (lineApiClient == null) {
                if (listener != null) {
                    listener.onFailure(new LorreRelError(2003, "logout was failed! something wrong."));
                }
            } else {
                if (complete) {
                    // Logged out.
                    if (listener != null) {
                        listener.onSuccess("");
                    }
                } else {
                    // Logout fail
                    if (listener != null) {
                        listener.onFailure(new LorreRelError(2003, "logout was failed! something wrong. 2"));
                    }
                }
            }
        }
    }

    /**
     * Loads the LINE profile in the background, then on the main thread combines it with the
     * current access token into a LorreRelUserInfo.
     */
    private class LocalUserApiTask extends AsyncTask<Void, Void, LineProfile> {
        private LorreRelListener listener = null;

        public LocalUserApiTask(Activity activity, LorreRelListener listener) {
            this.listener = listener;
        }

        @Override
        protected LineProfile doInBackground(Void... params) {
            LorreRelLog.d("doInBackground");
            LineProfile resultProfile = null;

            if (lineApiClient == null) { } else {
                // An unsuccessful profile response passes on as a null profile and ends in error
                // 2007.
                LineApiResponse<LineProfile> res = lineApiClient.getProfile();
                resultProfile = res.isSuccess() ? res.getResponseData() : null;
            }

            return resultProfile;
        }

        @Override
        protected void onPostExecute(final LineProfile profile) {
            LorreRelLog.d("onPostExecute - "+ profile);

            if (lineApiClient == null) {
                if (listener != null) {
                    listener.onFailure(new LorreRelError(2007, "login was failed! something wrong."));
                }
            } else {
                // The token is read on the main thread after the profile fetch. A missing profile
                // or a missing or empty token all give error 2007.
                LineApiResponse<LineAccessToken> res = lineApiClient.getCurrentAccessToken();
                String token = res.isSuccess() ? res.getResponseData().getAccessToken() : null;

                if (profile == null || TextUtils.isEmpty(token)) {
                    if (listener != null) {
                        listener.onFailure(new LorreRelError(2007, "login was valid but can not get user profile"));
                    }
                } else {
                    if (listener != null) {
                        // A missing picture URL becomes an empty string; the fourth field is
                        // always an empty string.
                        listener.onSuccess(new LorreRelUserInfo(
                                profile.getUserId(),
                                profile.getDisplayName(),
                                profile.getPictureUrl() != null ? profile.getPictureUrl().toString() : "",
                                "",
                                token
                        ));
                    }
                }
            }
        }
    }
}
