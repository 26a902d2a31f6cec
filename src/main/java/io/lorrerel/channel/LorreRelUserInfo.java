/*
 * Holds five strings for a signed-in user and writes them out as a JSON object string with the
 * same field names.
 */
package io.lorrerel.channel;

import io.lorrerel.common.LorreRelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in user: the channel's account from doLocalUser, or the member after the server's
 * login (member id and the server's token).
 */
public class LorreRelUserInfo {
    private final String memberid;
    private final String name;
    private final String picture;
    private final String email;
    private final String token;

    /**
     * The fields are final and set only here, so an instance can be handed from one callback to
     * the next unchanged.
     */
    public LorreRelUserInfo(String memberid, String name, String picture, String email, String token) {
        this.memberid = memberid;
        this.name = name;
        this.picture = picture;
        this.email = email;
        this.token = token;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    /**
     * Null fields are left out, because put with a null value removes the key; for example, a user
     * without an email gives a JSON string with four keys.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("memberid", memberid);
            json.put("name", name);
            json.put("picture", picture);
            json.put("email", email);
            json.put("token", token);
        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned as a string.
            LorreRelLog.e("toJSONString", e);
        }
        return json.toString();
    }
}
