/*
 * Holds one shared Gson instance, rebuilt only if the field is null, and uses it to turn JSON
 * strings into objects of a given class.
 */
package com.kk.wordtutor.framework.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {
    private  static Gson gson = new Gson();
    public static Gson getGson(){
        if (gson==null) {
            gson = new Gson();
        }
        return  gson;
    }

    /**
     * Errors of type JsonSyntaxException propagate to the caller.
     */
    public static <T> T fromJson(String json, Class<T> typeOfT) throws JsonSyntaxException {
        return getGson().fromJson(json,typeOfT);
    }
}
