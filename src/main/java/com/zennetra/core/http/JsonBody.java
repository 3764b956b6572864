/*
 * Sends string key-value pairs as a JSON object. The pairs are copied into fixed lists and encoded
 * to bytes once, in the constructor, so contentLength and writeTo both read that one cached array.
 * The Builder collects pairs in order, rejecting a null name and turning a null value into an
 * empty string, then hands both lists to the constructor.
 */
package com.zennetra.core.http;

import com.zennetra.core.logger.JoyoLogger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以JSON格式发送键值对数据的请求体.
 */
public class JsonBody extends RequestBody {
    /**
     * Names and values are parallel lists: index i of each forms one pair, and the Builder keeps
     * them the same length.
     */
    private final List<String> mNames;
    private final List<String> mValues;

    /**
     * Encoded JSON bytes, built once by the constructor and returned as-is by writeTo and
     * contentLength.
     */
    private final byte[] mParameters;

    public JsonBody(List<String> encodedNames, List<String> encodedValues) {
        mNames = Collections.unmodifiableList(new ArrayList<>(encodedNames));
        mValues = Collections.unmodifiableList(new ArrayList<>(encodedValues));
        // Encoding must come after both lists are assigned, because encodeParameters reads them.
        mParameters = encodeParameters();
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("application/json");
    }

    @Override
    public long contentLength() {
        // The length of the cached encoded array, so it always matches exactly what writeTo
        // returns.
        return mParameters.length;
    }

    /**
     * 此处直接返回键值对个数
     */
    public int size() {
        // Counts added pairs, not JSON keys: adding ("a","1") then ("a","2") gives size 2, but the
        // encoded body is {"a":"2"}.
        return mNames.size();
    }

    @Override
    public byte[] writeTo() {
        // Returns the same cached array on every call rather than a new copy.
        return mParameters;
    }

    public byte[] encodeParameters() {
        JSONObject object = new JSONObject();
        int size = mNames.size();
        for (int i = 0; i < size; i++) {
            String name = mNames.get(i);
            String value = mValues.get(i);
            try {
                // Every value is put as a string, so numbers such as "1" are sent as JSON strings.
                // A repeated name overwrites the earlier entry, so the last value wins.
                object.put(name, value);
            } catch (JSONException e) {
                // A pair the JSON library rejects is logged and left out; the remaining pairs are
                // still encoded.
                JoyoLogger.e(e, "JsonBody " + "encodeParameters 遇到错误：");
            }
        }

        // 参数值统一使用UTF-8编码
        return toUtfBytes(object.toString());
    }

    @Override
    public String toString() {
        return "JsonBody{" +
                "mNames=" + mNames +
                ", mValues=" + mValues +
                ", mParameters=" + Arrays.toString(mParameters) +
                '}';
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<String> values = new ArrayList<>();
        private final Charset charset;

        private Builder(Charset charset) {
            this.charset = charset;
        }

        public Builder() {
            this(RequestBody.utf8());
        }

        /**
         * 添加 键值对信息
         *
         * @param name name
         * @param value value
         * @return Builder
         */
        public Builder add(String name, String value) {
            checkName(name);
            names.add(name);
            // A null value is stored as "", so the key is still sent with an empty string.
            values.add(checkValue(value));
            return this;
        }

        public JsonBody build() {
            return new JsonBody(names, values);
        }

        static void checkName(String name) {
            Objects.requireNonNull(name, "name == null");
        }

        static String checkValue(String value) {
            return value == null ? "" : value;
        }
    }
}
