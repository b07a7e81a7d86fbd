/*
 * Extends BaseCallback to decode the raw response bytes as JSON into the BaseBean subclass passed
 * to the constructor. onSuccess, onResponse and onFailure are final, so subclasses implement only
 * onHttpSuccess and onHttpFailure. The base class logs each failure before onHttpFailure runs.
 */
package com.kk.wordtutor.framework.net;

import com.google.gson.Gson;
import com.kk.wordtutor.framework.bean.BaseBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;

public abstract class JsonCallback<T extends BaseBean> extends BaseCallback<T> {

  private static final Logger log = LoggerFactory.getLogger("net");

  private Class classType;

  public JsonCallback(Class<? extends BaseBean> clazz) {
    super();
    classType = clazz;
  }

  @Override protected final void onSuccess(Response<ResponseData> response, T data) {
    log.info("onSuccess:responseData = {}", data);
    onHttpSuccess(response, data);
  }

  @Override public final void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
    super.onResponse(call, response);
  }

  @Override protected T parseResponse(Response<ResponseData> responseData) throws Exception {
    byte[] data = responseData.body().bytes;
    // A null or zero-length body throws here, and BaseCallback turns that into failure code -2.
    if (data == null || data.length == 0) {
      throw new Exception("data = " + data);
    } else {
      Gson gson = new Gson();
      // Decodes with the platform's default charset.
      String json = new String(data);
      T bean = (T) gson.fromJson(json, classType);
      return bean;
    }
  }

  @Override public final void onFailure(Call<ResponseData> call, Throwable t, int errorCode) {
    super.onFailure(call, t, errorCode);
    onHttpFailure(t, errorCode);
  }

  protected abstract void onHttpFailure(Throwable t, int errorCode);

  protected abstract void onHttpSuccess(Response<ResponseData> response, T responseData);
}
