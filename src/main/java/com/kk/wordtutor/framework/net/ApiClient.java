/*
 * Keeps one shared EntranceApi, built for the HTTP server address, and sends each request through
 * it asynchronously. request() rebuilds the API if the field is null. recreateApi() replaces it,
 * so later calls use whatever address ServerAddress.HTTP_SERVER returns at that time.
 */
package com.kk.wordtutor.framework.net;

import com.kk.wordtutor.framework.config.ServerAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class ApiClient {

  private static final Logger logger = LoggerFactory.getLogger("net");

  private static EntranceApi api =
      ApiFactory.create(ServerAddress.HTTP_SERVER.getAddress());

  private static Call<ResponseData> request(String interfaceCode) {
    Call<ResponseData> call;
    if (api == null) {
      api = ApiFactory.create(ServerAddress.HTTP_SERVER.getAddress());
    }
    call = api.entrance(interfaceCode);
    return call;
  }

  /**
   * param becomes the "parameter" query of the entrance call. The Call is returned so the request
   * can be cancelled.
   */
  public static Call enqueue(String param, JsonCallback response) {
    Call<ResponseData> call = request(param);
    call.enqueue(response);
    return call;
  }

  public static void recreateApi() {
    api = ApiFactory.create(ServerAddress.HTTP_SERVER.getAddress());
  }
}
