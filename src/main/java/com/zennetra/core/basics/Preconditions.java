package com.zennetra.core.basics;

import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;

/**
 * Static-only helper. The private constructor throws, so even reflective instantiation fails.
 */
public class Preconditions {

    private Preconditions() {
        // The throw makes creating an instance fail even from inside the class or via reflection.
        throw new AssertionError("com.zennetra.core.basics.Preconditions instances for you!");
    }

    /**
     * Collection是否包含某个对象
     *
     * @param value   集合对象
     * @param element 检测对象
     */
    public static <T> boolean contains(Collection<T> value, T element) {
        // Matching follows the collection's own contains rules. A null collection throws
        // NullPointerException.
        return value.contains(element);
    }

    /**
     * 调用Objects的equals
     *
     * @param a 一个Object对象
     * @param b 一个Object对象
     * @return true if the arguments are equal to each other and false otherwise
     */
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * 调用Objects的deepEquals
     *
     * @param a 一个Object对象
     * @param b 一个Object对象
     * @return {@code true} if the arguments are deeply equal to each other
     * and {@code false} otherwise
     */
    public static boolean deepEquals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    /**
     * 比较两个对象的大小
     *
     * @param a          第一个参与比较的对象
     * @param b          第二个参与比较的对象
     * @param comparator c调用{@link java.util.Comparator}中的compare方法对两个对象进行比较，比较的结果作为此方法的结果。
     * @return 如果a<b,返回负整数；如果a=b,就返回0。否则正整数。
     */
    public static <T> int compare(T a, T b,
                                  Comparator<? super T> comparator) {
        // The same reference, including both null, returns 0 without calling the comparator.
        // Otherwise the comparator must cope with any null itself.
        return (a == b) ? 0 : comparator.compare(a, b);
    }


    /**
     * 验证集合不为空
     *
     * @param value 集合对象
     * @return true if the {@code Collection} is nonNull and nonEmpty
     * and false if the {@code Collection} is nonNull but isEmpty
     */
    public static <T> boolean nonNullAndNonEmpty(Collection<T> value) {
        // nonNull is tested first, so isEmpty is never called on null.
        return (nonNull(value) && !value.isEmpty());
    }

    /**
     * 验证集合是否为空
     *
     * @param value 集合对象
     * @return true if the {@code Collection} is Null or isEmpty
     * and false if the {@code Collection} is nonNull and nonEmpty
     */
    public static <T> boolean isNullOrEmpty(Collection<T> value) {
        // The short-circuit means isEmpty is reached only when value is non-null.
        return (isNull(value) || (value.isEmpty()));
    }

    /**
     * 验证字符串是否为空或者Null
     *
     * @param value 字符串
     * @return 为空true
     */
    public static boolean isEmpty(String value) {
        // Only null and "" count as empty. A whitespace string such as " " is not empty.
        return value == null || value.length() == 0;
    }

    /**
     * 剔除不合法的字符串
     *
     * @param string 字符串
     * @return 合法字符串
     */
    public static String emptyToNull(String string) {
        // Both null and "" become null. Any other string is returned unchanged.
        return isEmpty(string) ? null : string;
    }

    /**
     * 检测对象是否为空，为空抛出异常
     *
     * @param value 对象
     * @return 非空值
     */
    public static <T> T requireNonNull(T value) {
        // The JDK result is discarded and the argument returned, so the call can be used inline.
        Objects.requireNonNull(value);
        return value;
    }

    /**
     * 检测对象是否为空，为空抛出异常
     *
     * @param value   对象
     * @param message 异常提示语
     * @return 非空值
     */
    public static <T> T requireNonNull(T value, String message) {
        return Objects.requireNonNull(value, message);
    }

    /**
     * 检测对象是否为空，为空抛出异常
     *
     * @param reference 对象
     * @return 非空值
     */
    public static <T> T checkNotNull(T reference) {
        if (isNull(reference)) {
            // Thrown with no message, unlike the two-argument overload.
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 检测对象是否为空，为空抛出异常
     *
     * @param reference    对象
     * @param errorMessage 异常提示语
     * @return 非空值
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (isNull(reference)) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * 验证表达式是否为true，不是抛出异常
     *
     * @param expression true or false 表达式
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 验证表达式是否为true，不是抛出异常
     *
     * @param expression   true or false 表达式
     * @param errorMessage 提示语
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 验证表达式是否为true，不是抛出异常
     *
     * @param expression true or false 表达式
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * 验证表达式是否为true，不是抛出异常
     *
     * @param expression   true or false 表达式
     * @param errorMessage 提示语
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * 验证index的值是否合法
     *
     * @param index 下标
     * @param size  大小
     * @param desc  描述信息
     * @return 返回有效index值
     * @throws IndexOutOfBoundsException 下标被认为是无效的
     */
    public static int checkElementIndex(int index, int size, String desc) {
        // Valid range is 0 inclusive to size exclusive, so size 0 rejects every index. Example:
        // index 3 with size 3 throws; index 2 passes.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(badElementIndex(index, size, desc));
        }
        return index;
    }

    /**
     * 下标越界提示
     *
     * @param index 下标
     * @param size  大小
     * @param desc  描述
     * @return 拼接后的字符串
     */
    private static String badElementIndex(int index, int size, String desc) {
        // A negative index is reported before size is examined, so a negative index with a
        // negative size still yields IndexOutOfBoundsException.
        if (index < 0) {
            return stringFormat("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            // Reached only when index >= size and size < 0. This IllegalArgumentException escapes
            // checkElementIndex instead of IndexOutOfBoundsException.
            throw new IllegalArgumentException("negative size: " + size);
        } else {
            return stringFormat("%s (%s) must be less than size (%s)", desc, index, size);
        }
    }

    /**
     * 调用String#format()
     *
     * @param template     提示语
     * @param formatParams 可变参数
     * @return 格式化后的字符串
     */
    public static String stringFormat(String template, Object... formatParams) {
        // Formats with the default locale. A template that does not fit its arguments throws
        // IllegalFormatException.
        return String.format(template, formatParams);
    }


    /**
     * same as {@link Objects#isNull(Object)}
     *
     * @param obj 任何Object对象
     * @return true if the object is null; false otherwise
     */
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * returns the opposite value to {@link Objects#isNull(Object)}
     *
     * @param obj 任何Object对象
     * @return true if the object is not null; false otherwise
     */
    public static boolean nonNull(Object obj) {
        return obj != null;
    }
}
