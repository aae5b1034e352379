package com.zenvarix.expre.bean;

import com.google.gson.JsonElement;

/**
 * Answer whose data is read back as JSON text: callers do new JSONObject(getData().toString()).
 * A JsonElement keeps the object as parsed, so its toString() is valid JSON.
 */
public class BaseBean {

    private JsonElement data;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
