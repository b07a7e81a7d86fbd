package com.kk.wordtutor.framework.util;

import com.c.a.f;
import com.c.a.v;

public class JsonUtil {
    /**
     * Created eagerly. getGson recreates it only if the field is null.
     */
    private  static f gson = new f();
    public static f getGson(){
        if (gson==null) {
            gson = new f();
        }
        return  gson;
    }

    /**
     * Errors of type v propagate to the caller.
     */
    public static <T> T fromJson(String json, Class<T> typeOfT) throws v {
        return getGson().a(json,typeOfT);
    }
}
