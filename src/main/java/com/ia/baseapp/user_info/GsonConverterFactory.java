/*
 * Retrofit converter factory built on one Gson instance. Request bodies are written as UTF-8 JSON,
 * while every response body, whatever type the service method declares, is returned as its raw
 * text. LoginApi's Call<String> gets its response this way, unparsed.
 */
package com.ia.baseapp.user_info;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public GsonConverterFactory() {
        gson = new Gson();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new StringResponseConverter<>(adapter);
    }

    // Hands the raw response body back as a string.
    private static class StringResponseConverter<T> implements Converter<ResponseBody, String> {
        private final TypeAdapter<String> adapter;

        public StringResponseConverter(TypeAdapter<String> adapter) {
            this.adapter = adapter;
        }

        @Override
        public String convert(ResponseBody responseBody) throws IOException {
            // Reads the whole body into memory as a string; a null result is mapped to "" so this
            // converter does not return null.
            String s = responseBody.string();
            return s == null ? "" : s;
        }
    }

    private static class RequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final TypeAdapter<T> adapter;

        public RequestBodyConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T arg) {
            // The content type is fixed, so each request body is labelled as UTF-8 JSON regardless
            // of the argument.
            MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
            // String arguments are sent as-is rather than JSON-encoded, so a pre-serialized JSON
            // string is not wrapped in quotes; other objects go through the Gson adapter for their
            // type.
            String json = arg instanceof String ? (String) arg : adapter.toJson(arg);
            return RequestBody.create(mediaType, json);
        }
    }
}
