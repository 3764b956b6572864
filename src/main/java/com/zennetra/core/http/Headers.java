/*
 * Holds HTTP headers as a map from name to a list of values, filled through Builder. get,
 * Builder.get and Builder.remove match names ignoring case and merge every key that differs only
 * in case, while header, addLenient and append use the exact key. Builder.add validates name and
 * value characters first, but set, addLenient and append do not. A pseudo-header "Response-Line"
 * keeps a response line value alongside the real headers.
 */
package com.zennetra.core.http;

import com.zennetra.core.http.internal.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Http headers; values of the same name are kept together and can be joined by commas.
 */
public class Headers {

    private static final String RESPONSE_LINE = "Response-Line";
    private final Map<String, List<String>> mNamesAndValues;

    Headers(Builder builder) {
        // Takes the builder's map itself, so the built Headers and the builder share one map.
        mNamesAndValues = builder.mNamesAndValues;
    }

    private Headers(Map<String, List<String>> map) {
        mNamesAndValues = map;
    }

    /**
     * @return sorted Set<String> of the fields contained in the header.
     */
    public Set<String> names() {
        // TreeSet orders names by case-sensitive string order, so "Accept" sorts before "accept".
        Set<String> result = new TreeSet<>();
        for (Map.Entry<String, List<String>> entry : mNamesAndValues.entrySet()) {
            result.add(entry.getKey());
        }
        return result;
    }

    public List<String> get(String name) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : mNamesAndValues.entrySet()) {
            // Keys "Accept" and "accept" both match get("ACCEPT"), and their values are
            // concatenated in map iteration order. No match returns an empty list.
            if (entry.getKey().equalsIgnoreCase(name)) {
                values.addAll(entry.getValue());
            }
        }
        return values;
    }

    public int size() {
        // Counts distinct keys, not values, so a name with three values counts once.
        return mNamesAndValues.size();
    }

    /**
     * a HashMap of key-value pairs containing the headers.
     */
    public Map<String, String> mapHeaders() {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : mNamesAndValues.entrySet()) {
            List<String> values = entry.getValue();
            // Case-variant keys stay separate entries here.
            headers.put(entry.getKey(), listToCommaSplitString(values));
        }
        return headers;
    }

    public String header(String name) {
        // Uses an exact-case lookup. Returns null for a missing key and an empty string for a key
        // mapped to an empty list.
        if (!mNamesAndValues.containsKey(name))
            return null;
        return listToCommaSplitString(mNamesAndValues.get(name));
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // putAll copies the name-to-list entries, but each value list is the same object this
        // Headers holds.
        builder.mNamesAndValues.putAll(mNamesAndValues);
        return builder;
    }

    public String responseLine() {
        List<String> responseLine = mNamesAndValues.get(RESPONSE_LINE);
        return listToCommaSplitString(responseLine);
    }

    public static class Builder {

        private final Map<String, List<String>> mNamesAndValues = new HashMap<>(20);

        /**
         * Add a field with the specified value.
         */
        public Builder add(String name, String value) {
            checkName(name);
            checkValue(value, name);
            return addLenient(name, value);
        }

        public Builder set(String name, String value) {
            // Removes every case variant of the name before adding, so set replaces all earlier
            // values.
            remove(name);
            return addLenient(name, value);
        }

        public Builder set(String name, List<String> values) {
            remove(name);
            // Stores the given list as it is, without running any character checks.
            mNamesAndValues.put(name, values);
            return this;
        }

        public Builder responseLine(String value) {
            return set(RESPONSE_LINE, value);
        }

        public String responseLine() {
            return listToCommaSplitString(get(RESPONSE_LINE));
        }

        public List<String> get(String name) {
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : mNamesAndValues.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    values.addAll(entry.getValue());
                }
            }
            return values;
        }

        public Builder remove(String name) {
            for (Iterator<Map.Entry<String, List<String>>> it = mNamesAndValues.entrySet().iterator();
                 it.hasNext(); ) {
                if (it.next().getKey().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder addLenient(String name, String value) {
            // This check is exact-case, so adding "Accept" then "accept" creates two keys, which
            // get later merges.
            if (mNamesAndValues.containsKey(name)) {
                return append(name, value);
            }
            List<String> list = new ArrayList<>();
            list.add(value);
            mNamesAndValues.put(name, list);
            return this;
        }

        public Builder append(String name, String value) {
            List<String> strings = mNamesAndValues.get(name);
            // Does nothing when the exact key is absent.
            if (strings != null) strings.add(value);
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }

    static void checkName(String name) {
        Objects.requireNonNull(name, "name == null");
        if (name.isEmpty())
            throw new IllegalArgumentException("name is empty");
        for (int i = 0, length = name.length(); i < length; i++) {
            char c = name.charAt(i);
            // Rejects space, control characters and anything from DEL upward, so all non-ASCII
            // fails. For example, "Content Type" throws at index 7.
            if (c <= '\u0020' || c >= '\u007f') {
                throw new IllegalArgumentException(
                        Util.format("Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
            }
        }
    }

    static void checkValue(String value, String name) {
        if (value == null) throw new NullPointerException("value for name " + name + " == null");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            // Tab is the only control character allowed. For example, "a\nb" throws at index 1,
            // and non-ASCII such as é also fails.
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                throw new IllegalArgumentException(
                        Util.format("Unexpected char %#04x at %d in %s value: %s", (int) c, i, name, value));
            }
        }
    }

    public static String listToCommaSplitString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // For example, [gzip, br] gives "gzip,br" with no space, and an empty list gives an empty
        // string.
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) sb.append(",");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Each key goes on its own indented line with quoted values, for example Accept:['a','b'].
        StringBuilder sb = new StringBuilder();
        if (!mNamesAndValues.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : mNamesAndValues.entrySet()) {
                sb.append("    ").append(entry.getKey());
                sb.append(":[");
                List<String> value = entry.getValue();
                int size = value.size();
                for (int i = 0; i < size; i++) {
                    if (i > 0) sb.append(",");
                    sb.append("'").append(value.get(i)).append("'");
                }
                sb.append("]\n");
            }
        } else {
            sb.append("    ").append("header is empty").append("\n");
        }
        return "Headers{\n" + sb + "}";
    }
}
