/*
 * Form-encoded request body built from parallel name and value lists, joined as name=value pairs
 * separated by & and turned into bytes once at construction. Builder.add stores text as given,
 * while addEncoded URL-encodes it with the builder's charset; the body itself never encodes.
 * contentType, contentLength and writeTo all answer from values fixed up front.
 */
package com.zennetra.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FormBody extends RequestBody {

    private final List<String> mEncodedNames;
    private final List<String> mEncodedValues;
    private final byte[] mEncodeParameters;

    /**
     * Copies both lists into unmodifiable lists, so later builder changes do not reach this body.
     * Values must have at least as many entries as names, or encodeParameters throws
     * IndexOutOfBoundsException.
     */
    public FormBody(List<String> encodedNames, List<String> encodedValues) {
        mEncodedNames = Collections.unmodifiableList(new ArrayList<>(encodedNames));
        mEncodedValues = Collections.unmodifiableList(new ArrayList<>(encodedValues));
        // Encoding must come after both lists are assigned, since encodeParameters reads them.
        mEncodeParameters = encodeParameters();
    }

    @Override
    public MediaType contentType() {
        return MediaType.FORM;
    }

    @Override
    public long contentLength() {
        // This is a byte length, not a character count. For example, pairs a=1 and b=2 give
        // a=1&b=2, length 7.
        return mEncodeParameters.length;
    }

    public int size() {
        return mEncodedNames.size();
    }

    public List<String> encodedNames() {
        return mEncodedNames;
    }

    public List<String> encodedValues() {
        return mEncodedValues;
    }

    @Override
    public byte[] writeTo() {
        return mEncodeParameters;
    }

    public byte[] encodeParameters() {
        StringBuilder builder = new StringBuilder();
        int size = mEncodedNames.size();
        // For example, names [a, b] and values [1, x+y] give a=1&b=x+y, and an empty form gives an
        // empty array.
        for (int i = 0; i < size; i++) {
            if (i > 0) builder.append("&");
            builder.append(mEncodedNames.get(i));
            builder.append('=');
            builder.append(mEncodedValues.get(i));
        }
        return builder.toString().getBytes(utf8());
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<String> values = new ArrayList<>();
        private final Charset charset;

        public Builder() {
            this(RequestBody.utf8());
        }

        private Builder(Charset charset) {
            this.charset = charset;
        }

        public Builder add(String name, String value) {
            checkName(name);
            names.add(name);
            values.add(checkValue(value));
            return this;
        }

        static void checkName(String name) {
            Objects.requireNonNull(name, "name == null");
        }

        static String checkValue(String value) {
            // Null values become empty strings, so add("q", null) yields q=.
            return value == null ? "" : value;
        }

        public Builder addEncoded(String name, String value) {
            try {
                // URLEncoder turns a space into + and & into %26. For example, addEncoded("b c",
                // "x&y") stores b+c and x%26y.
                names.add(URLEncoder.encode(name, charset.name()));
                value = checkValue(value);
                values.add(URLEncoder.encode(value, charset.name()));
            } catch (UnsupportedEncodingException e) {
            }
            return this;
        }

        public FormBody build() {
            return new FormBody(names, values);
        }

        @Override
        public String toString() {
            // If either list is empty, the empty form is printed; otherwise each name=value goes
            // on its own line.
            if (names.isEmpty() || values.isEmpty()) {
                return "Builder{names=[], values=[]}";
            } else {
                StringBuilder sb = new StringBuilder();
                int size = names.size();
                sb.append("Builder{\n");
                for (int i = 0; i < size; i++) {
                    String name = names.get(i);
                    String value = values.get(i);
                    sb.append(name).append("=").append(value);
                    if (i != size - 1) sb.append(",\n");
                }
                sb.append("\n}");
                return sb.toString();
            }
        }
    }

}
