/*
 * The engine's side of the bridge's native methods (the Cocos engine and its script are not in
 * this tree): the shadows record each call that reaches the engine, with its arguments, for the
 * start to print and tests to read.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine {

    private static final List<String> CALLS = new ArrayList<>();

    private Engine() {
    }

    static void record(String name, Object... args) {
        synchronized (CALLS) {
            CALLS.add(name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("]$", ")"));
        }
    }

    /**
     * The calls recorded since the last drain, oldest first.
     */
    public static List<String> drain() {
        synchronized (CALLS) {
            List<String> calls = new ArrayList<>(CALLS);
            CALLS.clear();
            return calls;
        }
    }
}
