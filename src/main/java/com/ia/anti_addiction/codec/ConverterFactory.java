/*
 * Retrofit converter factory that turns request objects into JSON bodies and response bodies into
 * Strings, optionally passing both through AesCipher. The encrypt flag given at construction is
 * shared by both converters it creates, so request encryption and response decryption are switched
 * on or off together.
 */
package com.ia.anti_addiction.codec;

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

public class ConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Gson adapter for the declared parameter type, used only when the body is not already a
        // String.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(adapter, encryptEnabled);
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The declared response type is ignored: every response body becomes a String, matching
        // the Call<String> return types of the API.
        return new ResponseBodyConverter<>( encryptEnabled);
    }


    private final Gson gson;
    private final Boolean encryptEnabled;

    /**
     * @param isEncrypt 是否开启数据加密功能
     */
    public ConverterFactory(Boolean isEncrypt) {
        gson = new Gson();
        // The Boolean is unboxed when converters are built, so a null flag would throw at that
        // point.
        encryptEnabled = isEncrypt;
    }

    /**
     * 请求转换器
     */
    private static class RequestBodyConverter<T> implements Converter<T, RequestBody> {

        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private final TypeAdapter<T> adapter;
        private final boolean encryptEnabled;

        public RequestBodyConverter(TypeAdapter<T> adapter, boolean encrypt) {
            this.adapter = adapter;
            this.encryptEnabled = encrypt;
        }

        @Override
        public RequestBody convert(T object) {
            String text;
            // Strings are sent verbatim instead of being JSON-quoted, which lets callers pass
            // ready-built body text.
            if (object instanceof String) {
                text = (String) object;
            } else {
                text = adapter.toJson(object);
            }
            if (encryptEnabled) {
                text = AesCipher.encrypt(text);
            }
            // The body is labelled as UTF-8 JSON even when encryption has turned the text into
            // Base64.
            return RequestBody.create(MEDIA_TYPE, text);
        }
    }

    /**
     * 响应转换器
     */
    private static class ResponseBodyConverter<T> implements Converter<ResponseBody, String> {

        private final boolean decryptEnabled;

        public ResponseBodyConverter(Boolean enabled) {
            this.decryptEnabled = enabled;
        }

        @Override
        public String convert(ResponseBody body) throws IOException {
            // Reading the whole body as a string also consumes it, so it cannot be read a second
            // time.
            String content = body.string();
            if (decryptEnabled) {
                content = AesCipher.decrypt(content);
            }
            // A failed decryption returns null, which becomes an empty string so callers never
            // receive null.
            return content != null ? content : "";
        }

    }

}
