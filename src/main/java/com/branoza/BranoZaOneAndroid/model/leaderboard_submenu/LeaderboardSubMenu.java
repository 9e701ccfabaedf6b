package com.branoza.BranoZaOneAndroid.model.leaderboard_submenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A leaderboard sub menu tab from the configuration. Firebase fills it through the setters (so the
 * key of isNative is "native"); toString() gives the JSON object that the fragment parses back.
 */
public class LeaderboardSubMenu {
    private String id;
    private String name;
    private String endpoint;
    private String has_parameters;
    private String isNative;

    public LeaderboardSubMenu() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getHas_parameters() {
        return has_parameters;
    }

    public void setHas_parameters(String has_parameters) {
        this.has_parameters = has_parameters;
    }

    public String getNative() {
        return isNative;
    }

    public void setNative(String isNative) {
        this.isNative = isNative;
    }

    /**
     * For example {"id":"1","name":"Leaderboard","endpoint":"...","has_parameters":"0",
     * "native":"1"}. Absent values are left out.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("endpoint", endpoint);
            object.put("has_parameters", has_parameters);
            object.put("native", isNative);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
