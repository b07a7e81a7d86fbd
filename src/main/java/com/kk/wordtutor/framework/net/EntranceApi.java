/*
 * Declares the single POST endpoint, entrance, which sends its argument as the "parameter" query.
 */
package com.kk.wordtutor.framework.net;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EntranceApi {
    @POST("entrance")
    Call<ResponseData> entrance(@Query("parameter") String parameter);
}
