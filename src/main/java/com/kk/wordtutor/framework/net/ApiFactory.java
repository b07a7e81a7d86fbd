package com.kk.wordtutor.framework.net;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;

public class ApiFactory {

  private static final Logger logger = LoggerFactory.getLogger("net");

  public static EntranceApi create(String host) {
    Retrofit.Builder builder = new Retrofit.Builder();
    builder.baseUrl(host);
    // This is the only converter, so request bodies must be byte[] and every response arrives as
    // ResponseData.
    builder.addConverterFactory(new FormConverterFactory());
    HttpLoggingInterceptor httpLoggingInterceptor =
        new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
          @Override public void log(String message) {
            logger.debug(message);
          }
        });
    // BODY logs full request and response bodies through the "net" logger.
    HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;

    httpLoggingInterceptor.setLevel(level);
    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    // The logger is added before the rewriting interceptor, so it logs the URL as it was before
    // the rewrite.
    httpClientBuilder.addInterceptor(httpLoggingInterceptor);
    // re-encodes the first query parameter value of every request
    httpClientBuilder.addInterceptor(new Interceptor() {
      @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Every EntranceApi call carries "parameter" as its only query, so index 0 is that value,
        // already decoded.
        String queryParameter = request.url().queryParameterValue(0);

        String url = request.url().toString();
        // The URL is decoded, the value's text is cut from its end, and the value is appended
        // form-encoded. For "a b" this gives "...?parameter=a+b". This depends on the value being
        // the last part of the URL.
        String decodedUrl = URLDecoder.decode(url, "UTF-8");
        decodedUrl = decodedUrl.substring(0, decodedUrl.lastIndexOf(queryParameter));
        String encodedUrl = decodedUrl + URLEncoder.encode(queryParameter);

        Request.Builder builder = request.newBuilder();
        builder.url(encodedUrl);
        Response response = chain.proceed(builder.build());
        return response;
      }
    });
    OkHttpClient okHttpClient = httpClientBuilder.build();
    builder.client(okHttpClient);
    Retrofit retrofit = builder.build();
    EntranceApi entranceApi = retrofit.create(EntranceApi.class);
    return entranceApi;
  }
}
