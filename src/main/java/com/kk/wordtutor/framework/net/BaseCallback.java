/*
 * Splits the Retrofit callback into parse and dispatch steps. A non-2xx status calls onFailure
 * with that status code. A 2xx status runs the subclass's parseResponse and passes its result to
 * onSuccess. Transport failures that Retrofit reports use code -1.
 */
package com.kk.wordtutor.framework.net;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<ResponseData> {

  private static final Logger logger = LoggerFactory.getLogger("net");

  protected void onSuccess(Response<ResponseData> response, T data) {
  }

  protected void onFailure(Call<ResponseData> call, Throwable t, int code) {
    logger.error("onFailure:interface = ", t);
  }

  @Override public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
    if (!response.isSuccessful()) {
      onFailure(call, new IOException("code = " + response.code()), response.code());
    } else {
      try {
        T data = parseResponse(response);
        onSuccess(response, data);
        logger.debug("onSuccess");
      } catch (Exception e) {
        // The try also wraps onSuccess, so an exception from a success handler is reported as a -2
        // failure, the same as a parse error.
        onFailure(call, e, -2);
      }
    }
  }

  @Override public void onFailure(Call<ResponseData> call, Throwable t) {
    onFailure(call, t, -1);
  }

  protected abstract T parseResponse(Response<ResponseData> responseData) throws Exception;
}
