package com.quaviro.androidlibs;

/**
 * Callbacks with no, one or two values.
 */
public interface Callback {

    interface Zero {
        void execute();
    }

    interface One<T> {
        void execute(T value);
    }

    interface Two<A, B> {
        void execute(A a, B b);
    }
}
