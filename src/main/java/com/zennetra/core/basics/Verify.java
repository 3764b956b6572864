package com.zennetra.core.basics;

/**
 * 类验证操作辅助类~
 */
public class Verify {

    /**
     * 验证手机号码长度
     */
    public static final int PHONE_NUM_LENGTH = 11;

    /**
     * 身份证总长度
     */
    public static final int ID_NUM_LENGTH = 18;

    /**
     * 验证码总长度，默认4
     */
    public static final int CAPTCHA_LENGTH = 4;

    /**
     * 检测是否是数字验证码
     *
     * @param value String
     * @return true 是 or false
     */
    public static boolean isDigitalCaptcha(String value) {
        if (Preconditions.isEmpty(value)) {
            return false;
        }
        // Must be digits only and exactly 4 characters. "12a4" and "12345" both fail.
        return isDigital(value) && value.length() == CAPTCHA_LENGTH;
    }

    public static boolean isIdCardNum(String value) {
        // Only emptiness and length are checked. Any 18 characters pass, whatever they are.
        return !Preconditions.isEmpty(value) && value.length() == ID_NUM_LENGTH;
    }

    /**
     * 检测是否是手机号码
     *
     * @param value String
     * @return true 是 or false
     */
    public static boolean isPhoneNum(String value) {
        // Pattern requires '1' followed by exactly 10 digits, e.g. "12345678901". Null and "" are
        // rejected before matching.
        return !Preconditions.isEmpty(value)
            && value.length() == PHONE_NUM_LENGTH
            && matches(Patterns.PHONE, value);
    }

    /**
     * 检测是否是邮箱
     *
     * @param value String
     * @return true 是 or false
     */
    public static boolean isEmail(String value) {
        if (Preconditions.isEmpty(value)) {
            return false;
        }
        // Any non-empty string holding an '@' passes, e.g. "a@".
        return value.contains("@");
    }

    /**
     * 是否是纯数字
     *
     * @param value 待检测字符串
     * @return 纯数字true
     */
    public static boolean isDigital(String value) {
        if (Preconditions.isEmpty(value)) {
            return false;
        }

        // The DIGITAL pattern accepts "" because of '*', so the empty check above is what rejects
        // it.
        return matches(Patterns.DIGITAL, value);
    }

    /**
     * 验证input是否满足pattern表达式
     *
     * @param pattern 规则表达式
     * @param input   验证值
     * @return 满足true
     */
    private static boolean matches(String pattern, String input) {
        return PatternCompiler.matches(pattern, input);
    }

    interface Patterns {
        /**
         * 验证纯数字
         */
        String DIGITAL = "^[0-9]*$";
        /**
         * 验证手机号码
         */
        String PHONE = "^1[0-9]{10}$";
        /**
         * 验证邮箱
         */
        String EMAIL = "^[\\-\\_0-9a-zA-Z\\.]+@[a-zA-Z0-9]+\\.[a-zA-Z]+$";
    }
}
