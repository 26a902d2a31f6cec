/*
 * Connects the LorreRel channel interface to Google Play Games sign-in, account info, achievements
 * and leaderboards. doInit builds the one GoogleSignInClient from string resources, and most other
 * calls first check it through isInit, doing nothing beyond a toast when it is missing. doLogin
 * stores a request code and listener, opens the sign-in screen, and relies on the host forwarding
 * results to doActivityResult, which reports the outcome to that stored listener. The achievement
 * and leaderboard calls each fetch the last signed-in account and skip their work when there is
 * none; of these, only doLoadAchievements tells its listener about that case.
 */
package io.lorrerel.channel.google.playgame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import io.lorrerel.channel.LorreRelChannelGPGInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import org.json.JSONObject;

public class LorreRelGooglePlaygame implements LorreRelChannelGPGInterface
{
    /**
     * Request code for the Play services error dialog; doActivityResult consumes it, returns true
     * and starts the waiting sign-in again.
     */
    private final static int REQCODE_ERRDIALOG = 49760;
    /**
     * Request code for the achievement and leaderboard screens; doActivityResult does not match
     * it, so results under it return false there.
     */
    private final static int REQUEST_CODE_NOTUSE = 9917;

    /**
     * Assigned only when doInit passes both resource checks and builds the options; while it is
     * null, isInit fails and the gated calls stop.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code and listener from the latest doLogin; the error-dialog branch of
     * doActivityResult reuses both to start the same login again.
     */
    private int mRequestCode;
    private LorreRelChannelListener mLoginListener;

    /**
     * Needs LorreRel to already hold an application context, since the version string is read from
     * it.
     */
    public LorreRelGooglePlaygame(){
        Resources res = LorreRel.getInstance().getApplicationContext().getResources();
        String version = res.getString(R.string.lorrerel_channelgoogleplaygame_version);
        Log.i("version", "LorreRelGooglePlaygame : " + version);
    }

    /**
     * Returns false after showing a toast when no client exists, so each caller that checks it
     * gives no callback to its listener in that case.
     */
    private boolean isInit(){
        boolean ret = true;

        if(mGoogleSignInClient == null) {
            LorreRel.getInstance().safetyToast("LorreRelGooglePlaygame failed to initialize. Please check the log.");
            ret = false;
        }

        return ret;
    }

    /**
     * Reports failures only by toast and log; in each failing case the client stays null, so later
     * isInit checks fail.
     */
    @Override
    public void doInit(final Activity activity) {
        LorreRelLog.d("doInit");
        // check to apply google services
        String webClientId = activity.getResources().getString(R.string.default_web_client_id);

        // An empty default_web_client_id stops setup before the games id is even read.
        if(TextUtils.isEmpty(webClientId)) {
            LorreRel.getInstance().safetyToast("LorreRelGooglePlaygame initialization failed. Please apply the google-services.json file to your project.");
        } else {
            String id = activity.getResources().getString(R.string.lorrerel_gpg_id);

            // The games id is read only for this emptiness check and is not used after it.
            if(TextUtils.isEmpty(id)) {
                LorreRel.getInstance().safetyToast("LorreRelGooglePlaygame initialization failed. Please input the ID of GPG in build.gradle.");
            } else {
                GoogleSignInOptions gso = null;

                try {
                    // The web client id is what makes the account carry an id token; requestId and
                    // requestEmail supply the id and email that doLocalUser returns later.
                    gso = new GoogleSignInOptions
                            .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestId()
                            .requestIdToken(activity.getResources().getString(R.string.default_web_client_id))
                            .requestEmail()
                            .build();
                } catch(Exception e) {
                    LorreRelLog.e("init google playgame fail!", e);
                    LorreRel.getInstance().safetyToast("LorreRelGooglePlaygame failed to initialize. Please check the log.");
                    return;
                }

                // Only this line sets the client, so calling doInit again replaces any earlier
                // one.
                mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
            }
        }
    }

    @Override
    public void doLogin(final Activity activity, final int requestCode, @NonNull final LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - " + requestCode);
        
        if(isInit()) {
            // Stored before the availability check so the cancel callback and the error-dialog
            // restart can reach them.
            mRequestCode = requestCode;
            mLoginListener = listener;
            
            // check to play game services
            try {
                GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
                // SUCCESS opens sign-in directly; any other code either shows a resolution dialog
                // or fails at once.
                int resultCode = gApi.isGooglePlayServicesAvailable(activity);
                LorreRelLog.d("isGooglePlayServicesAvailable - " + resultCode);
    
                if (resultCode != ConnectionResult.SUCCESS) {
                    if (gApi.isUserResolvableError(resultCode)) {
                        LorreRelLog.d("getErrorDialog");
                        // Resolving the error through this dialog returns under
                        // REQCODE_ERRDIALOG, where doActivityResult starts sign-in again.
                        gApi.getErrorDialog(activity, resultCode,   REQCODE_ERRDIALOG,
                                new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Dismissing the dialog without resolving the error ends
                                        // the login as a cancel rather than a failure.
                                        if (mLoginListener != null)
                                            mLoginListener.onCancel();
                                    }
                                }
                        ).show();
                    } else {
                        // Unresolvable status: the failure uses code 0 with the numeric status
                        // appended to the message.
                        if (mLoginListener != null)
                            mLoginListener.onFailure(new LorreRelError(0, "This is a device that can not log in to Google. " + resultCode));
                    }
                } else {
                    // The result of this screen arrives in doActivityResult, not here.
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    activity.startActivityForResult(signInIntent, mRequestCode);
                }
            } catch(Exception e) {
                LorreRelLog.e("Google Playgame something wrong.", e);
                // fall back to the sign-in screen if the availability check fails
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent, mRequestCode);
            }
        }
    }

    @Override
    public void doLocalUser(final Activity activity, @NonNull final LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");

        if(isInit()) {
            if(listener != null) {
                // A null listener means nothing is looked up at all.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                if (account != null) {
                    Uri photoUri = account.getPhotoUrl();
                    // A missing photo becomes an empty string; the other fields go through exactly
                    // as the account returns them.
                    listener.onSuccess(new LorreRelUserInfo(
                            account.getId(),
                            account.getDisplayName(),
                            photoUri != null ? photoUri.toString() : "",
                            account.getEmail(),
                            account.getIdToken()
                    ));
                } else {
                    // Code 2000 is the same not-signed-in code doLoadAchievements uses.
                    listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
                }
            }
        }
    }

    @Override
    public void doLogout(final Activity activity, final LorreRelListener listener){
        LorreRelLog.d("doLogout");
        if(isInit()) {
            // The task returned by signOut is not waited on, so the listener below gets an
            // empty-string success right away, whatever the sign-out outcome.
            mGoogleSignInClient.signOut();
            
            if(listener != null) {
                listener.onSuccess("");
            }
        }
    }

    @Override
    public void doUnregister(final Activity activity){
        LorreRelLog.d("doUnregister");
        if(isInit()) {
            // Same sign-out as doLogout, with no callback to anyone.
            mGoogleSignInClient.signOut();
        }
    }
    
    @Override
    public boolean doValidLogin(final Activity activity){
        LorreRelLog.d("doValidLogin");

        // Not gated by isInit; the answer depends only on whether the cached account holds the
        // games-lite scope.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE);
    }

    @Override
    public boolean doActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data){
        boolean ret = false;
        LorreRelLog.d("onActivityResult - requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Returns true even when no login is waiting, so the caller treats the result as handled.
        if(requestCode == REQCODE_ERRDIALOG) {
            ret = true;
            // Back from the Play services error dialog: sign-in starts again for the waiting login.
            if(mLoginListener != null) {
                doLogin(activity, mRequestCode, mLoginListener);
            }
        } else if(requestCode == (39720+ LorreRelChannelType.GOOGLEPLAY.ordinal())) {
            ret = true;

            if(isInit()) {
                // A back-out from the sign-in screen reports onCancel instead of a failure.
                if(resultCode == Activity.RESULT_CANCELED) {
                    mLoginListener.onCancel();
                } else {
                    // The task decodes the returned intent; getResult throws ApiException carrying
                    // the sign-in status code when sign-in did not succeed.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
    
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
    
                        if(mLoginListener != null) {
                            if (account != null) {
                                LorreRelLog.v("account id - " + account.getId());
                                LorreRelLog.v("account email - " + account.getEmail());
                                // Only whether an id token exists is logged; the token itself is
                                // masked.
                                LorreRelLog.v("account idToken - " + (account.getIdToken() != null ? "***" : "null"));
    
                                try {
                                    // Popups are anchored to the activity content view and placed
                                    // top-centre; any error here is only logged, and login still
                                    // reports success.
                                    Games.getGamesClient(activity, account)
                                            .setViewForPopups(activity.getWindow()
                                                    .getDecorView()
                                                    .findViewById(android.R.id.content));
    
                                    Games.getGamesClient(activity, account)
                                            .setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    
                                    // Game.getGamesClient 해당 함수를 통해서 인증이 된 이후부터 hello 팝업을 뛰어줄수 있다.
                                } catch(Exception e) {
                                    LorreRelLog.e("welcome popup error occurs.", e);
                                }
    
                                // Success carries an empty string; account details are fetched
                                // afterwards through doLocalUser.
                                mLoginListener.onSuccess("");
                            } else {
                                LorreRelLog.d("account is null");
                                mLoginListener.onFailure(new LorreRelError(2003, "account is null"));
                            }
                        } else {
                            LorreRelLog.d("login successful but did not set mLoginLister. so event was ignored!");
                        }
                    } catch (ApiException e) {
                        // The message is just the numeric status code, under the same code 2003
                        // used for a null account.
                        mLoginListener.onFailure(new LorreRelError(2003, "" + e.getStatusCode()));
                    }
                }
            }

        } else {
            // Any other request code returns false so the caller can pass the result on elsewhere.
            ret = false;
        }

        return ret;
    }

    @Override
    public void doLoadAchievements(final Activity activity, final LorreRelChannelListener listener){
        LorreRelLog.v("loadAchievements");
        if(isInit()) {
            if(activity != null) {
                        try {
                            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                            if (signInAccount != null) {
                                // load(false) does not force a reload, so cached achievement data
                                // may be returned.
                                Games.getAchievementsClient(activity, signInAccount)
                                        .load(false)
                                        .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                                            @Override
                                            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                                                JSONObject data = new JSONObject();
                                                // A null buffer leaves the count at 0, so the
                                                // listener gets an empty list.
                                                AchievementBuffer buf = achievementBufferAnnotatedData.get();
                                                int bufSize = 0;
        
                                                if (buf != null)
                                                    bufSize = buf.getCount();
        
                                                LorreRelLog.d("bufSize - " + bufSize);
        
                                                LorreRelAchievementInfo achievementInfo = new LorreRelAchievementInfo();
        
                                                for (int i = 0; i < bufSize; i++) {
                                                    Achievement ach = buf.get(i);
                                                    LorreRelLog.d("ach - " + ach.getAchievementId());
        
                                                    String id = ach.getAchievementId();
                                                    // Only STATE_UNLOCKED counts; every other state is
                                                    // treated as locked.
                                                    boolean unlocked = ach.getState() == Achievement.STATE_UNLOCKED;
                                                    LorreRelLog.d("id = " + id + ", unlocked = " + unlocked + ", status = " + ach.getState());
        
                                                    // Only unlocked achievements are added, so each
                                                    // entry holds unlocked true; for example, five
                                                    // achievements with two unlocked produce two
                                                    // entries.
                                                    if (unlocked) {
                                                        achievementInfo.add(id, unlocked);
                                                    }
                                                }
        
                                                // The buffer is released only after its ids and
                                                // states are copied into achievementInfo, since its
                                                // entries should not be used after release.
                                                if (buf != null)
                                                    buf.release();
        
                                                if (listener != null)
                                                    listener.onSuccess(achievementInfo);
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                if (listener != null)
                                                    listener.onFailure(new LorreRelError(2010, e.getMessage()));
                                            }
                                        });
                            } else if (listener != null) {
                                // With no signed-in account, the load is never started.
                                listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
                            }
                        } catch(Exception e) {
                            // Catches only exceptions thrown while setting up the request; later
                            // task failures go to the failure listener above.
                            LorreRelLog.e("doLoadAchievements exception", e);

                            if (listener != null)
                                listener.onFailure(new LorreRelError(2010, "something wrong!"));
                        }
            }
        }
    }

    @Override
    public void doAchievement(final Activity activity){
        LorreRelLog.d("doAcheivementList");
        if(isInit()) {
            if(activity != null) {
                        try {
                            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                            if (signInAccount != null) {
                                AchievementsClient achievementsClient = Games.getAchievementsClient(activity, signInAccount);
        
                                achievementsClient
                                        .getAchievementsIntent()
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                // The achievements screen is launched under
                                                // REQUEST_CODE_NOTUSE, so its result is not handled
                                                // by doActivityResult.
                                                activity.startActivityForResult(intent, REQUEST_CODE_NOTUSE);
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                LorreRelLog.e("showAchievement onFailure", e);
                                            }
                                        });
                            }
                        } catch(Exception e) {
                            LorreRelLog.e("doAchievement exception", e);
                        }
            }
        }
    }

    @Override
    public void doAchievementUnlock(final Activity activity, final String id){
        LorreRelLog.v("achievementUnlock - " + id);

        if(isInit()) {
            if (activity != null) {
                        try {
                            // An empty or null id skips the unlock silently.
                            if (!TextUtils.isEmpty(id)) {
                                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                                if (signInAccount != null) {
                                    AchievementsClient achievementsClient = Games.getAchievementsClient(activity, signInAccount);
                                    // Fire-and-forget: the task returned by unlock is not
                                    // observed, so failures are not reported.
                                    achievementsClient.unlock(id);
                                }
                            }
                        } catch (Exception e) {
                            LorreRelLog.e("doAchievementUnlock exception", e);
                        }
            }
        }
    }

    @Override
    public void doAchievementIncrement(final Activity activity, final String id, final int count){
        LorreRelLog.v("showLeaderBoard - " + id + ", " + count);

        if(isInit()) {
            if(activity != null) {
                        try {
                            if (!TextUtils.isEmpty(id)) {
                                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                                if (signInAccount != null) {
                                    AchievementsClient achievementsClient = Games.getAchievementsClient(activity, signInAccount);
                                    // Adds count steps to an incremental achievement; as with
                                    // unlock, the returned task is not observed.
                                    achievementsClient.increment(id, count);
                                }
                            }
                        } catch (Exception e) {
                            LorreRelLog.e("doAchievementIncrement exception", e);
                        }
            }
        }
    }

    @Override
    public void doLeaderboard(final Activity activity){
        LorreRelLog.v("showLeaderBoard");

        if(isInit()) {
            if(activity != null) {
                        try {
                            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                            if (signInAccount != null) {
                                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, signInAccount);
        
                                // Opens the screen listing all leaderboards rather than a single
                                // board.
                                leaderboardsClient.getAllLeaderboardsIntent()
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                activity.startActivityForResult(intent, REQUEST_CODE_NOTUSE);
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                LorreRelLog.e("showLeaderBoard onFailure", e);
                                            }
                                        });
                            }
                        } catch(Exception e) {
                            LorreRelLog.e("doLeaderboard exception", e);
                        }
            }
        }
    }

    @Override
    public void doLeaderboardSubmitScore(final Activity activity, final String id, final int score){
        LorreRelLog.v("leaderboardSubmitScore - " + id + ", " + score);
        if(isInit()) {
            if(activity != null) {
                        try {
                            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                            if (signInAccount != null) {
                                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, signInAccount);
                                // The int score widens to the long that submitScore takes; the
                                // result is not observed, and with no account nothing is
                                // submitted.
                                leaderboardsClient.submitScore(id, score);
                            }
                        } catch(Exception e) {
                            LorreRelLog.e("doLeaderboardSubmitScore exception", e);
                        }
            }
        }
    }
}
