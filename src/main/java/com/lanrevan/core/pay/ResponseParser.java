package com.lanrevan.core.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的 JSON 报文
 */
public class ResponseParser {

    /**
     * Throws JSONException when the body is not a JSON object. getString and getInt throw when the
     * key is missing.
     */
    public static Result parse(String body) throws JSONException {
        return new Result(new JSONObject(body));
    }

    public static class Result {
        private final JSONObject json;

        Result(JSONObject json) {
            this.json = json;
        }

        public String getString(String key) throws JSONException {
            return json.getString(key);
        }

        public int getInt(String key) throws JSONException {
            return json.getInt(key);
        }
    }
}
