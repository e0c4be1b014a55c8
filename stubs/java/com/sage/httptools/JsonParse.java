/*
 * Stand-in for com.sage.httptools.JsonParse: JSON text to a bean with Gson (null when it does
 * not parse).
 */
package com.sage.httptools;

import com.google.gson.Gson;

public class JsonParse {

    public static <T> T parseGSON(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
