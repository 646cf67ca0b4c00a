package com.ia.anti_addiction.codec;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import f.f0;
import f.h0;
import f.z;

import i.h_2;
import i.u;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class ConverterFactory extends h_2.a {
    @Override
    public h_2<?, f0> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(adapter, encryptEnabled);
    }
    @Override
    public h_2<h0, ?> d(Type type, Annotation[] annotations, u retrofit) {
        return new ResponseBodyConverter<>( encryptEnabled);
    }


    private final Gson gson;
    private final Boolean encryptEnabled;

    /**
     * @param isEncrypt 是否开启数据加密功能
     */
    public ConverterFactory(Boolean isEncrypt) {
        gson = new Gson();
        encryptEnabled = isEncrypt;
    }

    /**
     * 请求转换器
     */
    private static class RequestBodyConverter<T> implements h_2<T, f0> {

        private static final z MEDIA_TYPE = z.d("application/json; charset=UTF-8");
        private final TypeAdapter<T> adapter;
        private final boolean encryptEnabled;

        public RequestBodyConverter(TypeAdapter<T> adapter, boolean encrypt) {
            this.adapter = adapter;
            this.encryptEnabled = encrypt;
        }

        @Override
        public f0 a(T object) {
            String message = "request convert: " + object.toString();
            String text;
            if (object instanceof String) {
                text = (String) object;
            } else {
                text = adapter.toJson(object);
            }
            if (encryptEnabled) {
                text = AesCipher.encrypt(text);
            }
            return f0.c(MEDIA_TYPE, text);
        }
    }

    /**
     * 响应转换器
     */
    private static class ResponseBodyConverter<T> implements h_2<h0, String> {

        private final boolean decryptEnabled;

        public ResponseBodyConverter(Boolean enabled) {
            this.decryptEnabled = enabled;
        }

        @Override
        public String a(h0 body) {
            String content = body.z();
            String message = "response convert: " + content;
            if (decryptEnabled) {
                content = AesCipher.decrypt(content);
            }
            return content != null ? content : "";
        }

    }

}
