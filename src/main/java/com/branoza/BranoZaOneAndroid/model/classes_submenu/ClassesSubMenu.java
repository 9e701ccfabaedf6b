package com.branoza.BranoZaOneAndroid.model.classes_submenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A classes or workouts sub menu tab from the configuration. Firebase fills it through the
 * setters; toString() gives the JSON object that the fragments parse back.
 */
public class ClassesSubMenu {
    private String id;
    private String name;
    private String url;
    private String has_parameters;

    public ClassesSubMenu() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHas_parameters() {
        return has_parameters;
    }

    public void setHas_parameters(String has_parameters) {
        this.has_parameters = has_parameters;
    }

    /**
     * For example {"id":"1","name":"Schedule","url":"http://...","has_parameters":"1"}. Absent
     * values are left out.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("url", url);
            object.put("has_parameters", has_parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
