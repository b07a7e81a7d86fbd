/*
 * Converts Retrofit bodies without interpreting them. Request bodies must be byte arrays and are
 * sent as UTF-8 form-urlencoded. Every response body, whatever type is requested, is read fully
 * into a ResponseData, and JsonCallback parses those bytes later.
 */
package com.kk.wordtutor.framework.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FormConverterFactory extends Converter.Factory {
  public static final MediaType MEDIA_TYPE =
      MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

  @SuppressWarnings("unused")
  public static FormConverterFactory create() {
    return new FormConverterFactory();
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                        Annotation[] methodAnnotations, Retrofit retrofit) {
    return new RequestBodyConverter();
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // The requested type is ignored. Every response becomes a ResponseData, which matches
    // EntranceApi's Call<ResponseData>.
    return new ResponseBodyConverter<ResponseData>();
  }

  private final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    RequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) throws IOException {
      return convertBody(value);
    }

    public RequestBody convertBody(T value) throws IOException {
      // If a body argument is anything other than byte[], this cast throws ClassCastException.
      return RequestBody.create(MEDIA_TYPE, (byte[]) value);
    }
  }

  private final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    ResponseBodyConverter() {
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
      return convertBody(value);
    }

    @SuppressWarnings("unchecked")
    public T convertBody(ResponseBody value) throws IOException {
      ResponseData responseData = new ResponseData();
      // bytes() loads the whole body into memory in one go, so large responses are held in full.
      responseData.bytes = value.bytes();
      return (T) responseData;
    }
  }
}
