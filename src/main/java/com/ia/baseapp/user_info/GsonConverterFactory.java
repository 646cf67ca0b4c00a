package com.ia.baseapp.user_info;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import f.f0;
import f.h0;
import f.z;

import i.h_2;
import i.u;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Requests go out as JSON; responses come back as the raw body text, whatever type is declared.
 */
public class GsonConverterFactory extends h_2.a {
    private final Gson gson;

    public GsonConverterFactory() {
        gson = new Gson();
    }

    @Override
    public h_2<?, f0> c(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, u uVar) {
        // Bodies are serialized with default Gson settings, as in BpLoginClient's signed JSON;
        // changing one side alone breaks the signature.
        return new RequestBodyConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public h_2<h0, ?> d(Type type, Annotation[] annotationArr, u uVar) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new StringResponseConverter<>(adapter);
    }

    // Hands the raw response body back as a string.
    private static class StringResponseConverter<T> implements h_2<h0, String> {
        private final TypeAdapter<String> adapter;

        public StringResponseConverter(TypeAdapter<String> adapter) {
            this.adapter = adapter;
        }

        @Override
        public String a(h0 responseBody) throws IOException {
            // The adapter is not used; the body is returned as text, and null becomes "".
            String s = responseBody.z();
            String responseMessage = "response convert: " + s;
            String decryptedMessage = "response convert decrypted: " + s;
            return s == null ? "" : s;
        }
    }

    private static class RequestBodyConverter<T> implements h_2<T, f0> {
        private final TypeAdapter<T> adapter;

        public RequestBodyConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public f0 a(T arg) {
            z mediaType = z.d("application/json; charset=UTF-8");
            // A String argument is sent as is, not quoted as a JSON string.
            String json = arg instanceof String ? (String) arg : adapter.toJson(arg);
            String requestMessage = "request convert: " + json;
            String encryptedMessage = "request convert encrypted : " + json;
            return f0.c(mediaType, json);
        }
    }
}
