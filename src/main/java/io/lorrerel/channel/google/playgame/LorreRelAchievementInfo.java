/*
 * Collects achievement entries as objects with an id and an unlocked flag in a JSON array, in the
 * order they were added, and serialises the whole array as one string.
 */
package io.lorrerel.channel.google.playgame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelAchievementInfo
{
    private JSONArray data;

    public LorreRelAchievementInfo() {
        data = new JSONArray();
    }

    public void add(String id, boolean unlocked) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("unlocked", unlocked);
            data.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no entries added this returns an empty JSON array, "[]".
     */
    public String toJSONString(){
        return data.toString();
    }
}
