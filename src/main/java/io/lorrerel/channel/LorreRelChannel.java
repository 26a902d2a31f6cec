/*
 * Keeps at most one registered sign-in channel per type in a singleton and routes account
 * operations through them. login and createLinking run a channel sign-in, read the channel's user,
 * and then send a server request. logout and deleteMember act on the channel saved by the last
 * login. deleteLinking and isLinked work on the member that LorreRel holds. A type must go through
 * addChannel before any call names it, and the host activity must pass its results to
 * onActivityResult, or a sign-in never finishes.
 */
package io.lorrerel.channel;

import android.app.Activity;
import android.content.Intent;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelSharedPref;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in channels and the member they sign in to on the LorreRel server. A login signs in
 * with the channel (its result comes back through onActivityResult), reads the channel's user and
 * logs that account in to the server; the member the server answers is kept by LorreRel and the
 * channel is remembered as the last login type until logout or deleteMember.
 */
public class LorreRelChannel {
    /**
     * The last login type is kept in its own preferences file, always reached through LorreRel's
     * application context.
     */
    private static final String PREF_FILE = "lorrerel_channel";
    private static final String PREF_LAST_LOGIN = "last_login_type";

    private static LorreRelChannel instance;

    /**
     * An EnumMap iterates in the enum's declaration order, and that order decides which channel
     * onActivityResult asks first.
     */
    private final Map<LorreRelChannelType, LorreRelChannelInterface> channels = new EnumMap<>(LorreRelChannelType.class);

    public static synchronized LorreRelChannel getInstance() {
        if (instance == null) {
            instance = new LorreRelChannel();
        }
        return instance;
    }

    /**
     * Keeps the channel for its type, replacing one added before, and initializes it.
     */
    public void addChannel(Activity activity, LorreRelChannelType type, LorreRelChannelInterface channel) {
        // A channel added again under the same type replaces the old one, and the old one gets no
        // teardown call.
        channels.put(type, channel);
        channel.doInit(activity);
    }

    /**
     * Builds a JSON object from alternating names and values; for example, params("a", "1", "b",
     * "2") gives {"a":"1","b":"2"}. The arguments must come in pairs. A null value leaves its key
     * out, because put with a null value removes the key.
     */
    private static JSONObject params(String... namesAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // The loop runs inside the try, so when a put fails the remaining pairs are skipped
            // and the partial object is still returned.
            LorreRelLog.e("params", e);
        }
        return params;
    }

    /**
     * Server answers "update" and "maintenance" go to an app-status listener's onNeedUpdate and
     * onMainternance; a plain listener gets onSuccess when the answer has a member, else
     * onFailure with the status message. An answer with a member signs it in either way, and the
     * agreement's night-push choice, sent with the login, is then used up.
     */
    public void login(final Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        signIn(activity, type, listener, new LorreRelListener<LorreRelUserInfo>() {
            @Override
            public void onSuccess(final LorreRelUserInfo user) {
                // The server login carries the channel's own id and token. When no night choice is
                // stored, the value is null and the night key is left out of the request.
                JSONObject params = params("channel", type.name(), "userid", user.getMemberid(), "token", user.getToken(),
                        "name", user.getName(), "email", user.getEmail(),
                        "night", LorreRelSharedPref.get(activity, LorreRel.PREF_AGREE, "night", null));
                LorreRel.getInstance().request("/member/login", params, new LorreRelListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        JSONObject member = data.optJSONObject("member");
                        // The reply must hold a status object; only member may be missing.
                        JSONObject status = data.optJSONObject("status");
                        String statusType = status.optString("type");
                        LorreRelUserInfo userInfo = null;

                        // All saving happens before any listener call, so an update or maintenance
                        // handler already finds the member signed in and the last login type
                        // saved.
                        if (member != null) {
                            LorreRel.getInstance().setMember(member);
                            LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), PREF_FILE, PREF_LAST_LOGIN, type.name());
                            LorreRelSharedPref.remove(activity, LorreRel.PREF_AGREE, "night");
                            // Name, picture and email come from the channel's user, but the member
                            // id and token come from the server. After this, getMemberid holds the
                            // member's id and no longer the channel's.
                            userInfo = new LorreRelUserInfo(member.optString("memberid"), user.getName(), user.getPicture(), user.getEmail(), member.optString("token"));
                        }

                        boolean update = LorreRelAppStatus.UPDATE.equals(statusType);
                        if ((update || LorreRelAppStatus.MAINTENANCE.equals(statusType)) && listener instanceof LorreRelAppStatusChannelListener) {
                            // Built from userInfo, which is null when the reply has no member, so
                            // a maintenance notice can arrive without a signed-in user.
                            LorreRelAppStatus appStatus = new LorreRelAppStatus(statusType, status.optString("message"),
                                    status.optString("url"), status.optBoolean("canSkip"), userInfo);
                            if (update) {
                                ((LorreRelAppStatusChannelListener<LorreRelUserInfo>) listener).onNeedUpdate(appStatus);
                            } else {
                                ((LorreRelAppStatusChannelListener<LorreRelUserInfo>) listener).onMainternance(appStatus);
                            }
                        } else if (userInfo != null) {
                            listener.onSuccess(userInfo);
                        } else {
                            // The message comes from the server's status and is "" when missing,
                            // because optString defaults to the empty string.
                            listener.onFailure(new LorreRelError(2003, status.optString("message")));
                        }
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        // A failed server request goes to the listener's onFailure; onCancel is
                        // never called from here.
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(LorreRelError error) {
                // Reached when the channel's doLocalUser fails after a successful sign-in; no
                // server request is sent.
                listener.onFailure(error);
            }
        });
    }

    /**
     * Runs the channel's sign-in (doLogin with its request code, 39720 + the type's ordinal),
     * then hands the channel's user (doLocalUser) to next.
     */
    private void signIn(final Activity activity, LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener, final LorreRelListener<LorreRelUserInfo> next) {
        // A type never passed to addChannel fails at once with 2001, before any SDK call.
        final LorreRelChannelInterface channel = channels.get(type);
        if (channel == null) {
            listener.onFailure(new LorreRelError(2001, "channel " + type + " was not added"));
            return;
        }
        // For example, GOOGLE (ordinal 1) signs in with request code 39721 and LINE (ordinal 5)
        // with 39725, so reordering the enum changes these codes.
        channel.doLogin(activity, 39720 + type.ordinal(), new LorreRelChannelListener() {
            @Override
            public void onSuccess(Object data) {
                // The sign-in's own data is ignored, and the user is read again from the channel.
                // Success and failure of that read go to next, not to the caller.
                channel.doLocalUser(activity, next);
            }

            @Override
            public void onCancel() {
                // A cancel skips next entirely, so neither login nor createLinking sends a server
                // request.
                listener.onCancel();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * NONE before any login and after logout or deleteMember.
     */
    public LorreRelChannelType getLastLoginType() {
        // valueOf throws IllegalArgumentException when the stored name is no longer a constant,
        // for example after a rename.
        return LorreRelChannelType.valueOf(LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), PREF_FILE, PREF_LAST_LOGIN, LorreRelChannelType.NONE.name()));
    }

    /**
     * Afterwards getLastLoginType answers NONE and isLinked answers false for every type.
     */
    private void signedOut() {
        LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), PREF_FILE, PREF_LAST_LOGIN);
        LorreRel.getInstance().setMember(null);
    }

    public void logout(Activity activity, final LorreRelCommonListener listener) {
        // Uses the channel saved by the last login. With no login saved, the type is NONE, and
        // when no channel is registered for the type the call fails with 2000 without calling any
        // channel.
        LorreRelChannelInterface channel = channels.get(getLastLoginType());
        if (channel == null) {
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
            return;
        }
        channel.doLogout(activity, new LorreRelListener() {
            @Override
            public void onSuccess(Object data) {
                // Local state is cleared only after the channel's logout succeeds; if the
                // channel's logout fails, the member and last login type stay as they were.
                signedOut();
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Deletes the member on the server, then unregisters the last login's channel.
     */
    public void deleteMember(final Activity activity, final LorreRelCommonListener listener) {
        // Only after the server confirms is the channel unregistered; when the server fails, the
        // channel, the member and the last login type stay untouched.
        LorreRel.getInstance().request("/member/delete", new JSONObject(), new LorreRelListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LorreRelChannelInterface channel = channels.get(getLastLoginType());
                if (channel != null) {
                    // When the last login's channel is missing, unregistering is skipped without
                    // an error, and the local sign-out still runs.
                    channel.doUnregister(activity);
                }
                signedOut();
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Signs in with the channel of type and links that account to the signed-in member.
     */
    public void createLinking(Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        // Unlike login, this saves no last login type and leaves the night choice in place. A
        // cancel from the channel reaches the listener's onCancel.
        signIn(activity, type, listener, new LorreRelListener<LorreRelUserInfo>() {
            @Override
            public void onSuccess(final LorreRelUserInfo user) {
                // Sends only the channel name and the channel's user id, with no token.
                LorreRel.getInstance().request("/member/link", params("channel", type.name(), "userid", user.getMemberid()), new LorreRelListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject member) {
                        // The whole reply becomes LorreRel's member, replacing the previous one,
                        // so isLinked sees the new link at once.
                        LorreRel.getInstance().setMember(member);
                        listener.onSuccess(new LorreRelUserInfo(member.optString("memberid"), user.getName(), user.getPicture(), user.getEmail(), member.optString("token")));
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    public void deleteLinking(Activity activity, LorreRelChannelType type, final LorreRelCommonListener listener) {
        // Only the server is asked; the channel's SDK session is not touched. The reply then
        // replaces the member.
        LorreRel.getInstance().request("/member/unlink", params("channel", type.name()), new LorreRelListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject member) {
                LorreRel.getInstance().setMember(member);
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Whether the signed-in member's links hold type; false when signed out.
     */
    public boolean isLinked(LorreRelChannelType type) {
        JSONObject member = LorreRel.getInstance().getMember();
        // links is read as an array of type names and compared case-sensitively with type.name().
        // A member without links answers false.
        JSONArray links = member == null ? null : member.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            if (type.name().equals(links.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the result to each channel until one takes it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The channels are asked in enum order. A result that no channel claims is dropped
        // silently.
        for (LorreRelChannelInterface channel : channels.values()) {
            if (channel.doActivityResult(activity, requestCode, resultCode, data)) {
                return;
            }
        }
    }
}
