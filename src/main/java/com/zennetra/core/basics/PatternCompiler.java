package com.zennetra.core.basics;

import java.util.regex.Pattern;

public final class PatternCompiler {

    private PatternCompiler() {
    }

    /**
     * True when the whole input matches the regular expression.
     */
    public static boolean matches(String regex, CharSequence input) {
        return Pattern.compile(regex).matcher(input).matches();
    }
}
