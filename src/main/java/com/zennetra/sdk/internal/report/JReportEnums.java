/*
 * Three enums of integer codes used to label report events: the module an event belongs to, its
 * category and its specific type. Each constant holds a fixed int that index() returns. The
 * reporter sends that int as a string parameter instead of the constant's name. Changing a number
 * therefore changes what is reported, while renaming a constant does not.
 */
package com.zennetra.sdk.internal.report;

public interface JReportEnums {

    /**
     * 事件归属的功能模块，可自行扩展
     */
    enum Module {
        /**
         * 初始化
         */
        INIT(1),
        /**
         * 登录
         */
        JOYO_LOGIN(2),
        /**
         * 联合登录
         */
        UNION_LOGIN(3),
        /**
         * 游戏登录
         */
        GAME_LOGIN(4),
        /**
         * 广告
         */
        AD(5),
        /**
         * 分享
         */
        SHARE(6);
        /**
         * Numbering starts at 1. This value, not ordinal(), is what gets reported, so reordering
         * the constants has no effect on the codes sent.
         */
        private final int mIndex;

        Module(int index) {
            mIndex = index;
        }

        public int index() {
            return mIndex;
        }
    }

    /**
     * 事件种类
     */
    enum EventCategory {
        /**
         * 获取短信验证码
         */
        JOYO_LOGIN_GET_SMS_CODE(201),
        /**
         * 手机号登录
         */
        JOYO_LOGIN_PHONE_LOGIN(202),
        /**
         * 实名认证
         */
        JOYO_LOGIN_REAL_AUTH(203),
        /**
         * 自动登录
         */
        JOYO_LOGIN_AUTO_LOGIN(204);


        /**
         * The constructor is declared before the field it assigns, which Java allows inside an
         * enum body.
         */
        EventCategory(int index) {
            mIndex = index;
        }

        private final int mIndex;

        public int index() {
            return mIndex;
        }
    }

    /**
     * 事件类型
     */
    enum EventType {
        /**
         * 发起登录
         */
        JOYO_LOGIN_START(20001),
        /**
         * 登录结束
         */
        JOYO_LOGIN_END(20002),
        /**
         * 获取短信验证码开始
         */
        JOYO_LOGIN_GET_SMS_CODE_START(20101),
        /**
         * 获取短信验证码成功
         */
        JOYO_LOGIN_GET_SMS_CODE_SUCCESS(20102),
        /**
         * 获取短信验证码失败
         */
        JOYO_LOGIN_GET_SMS_CODE_FAILED(20103),
        /**
         * 手机号登录开始
         */
        JOYO_LOGIN_PHONE_LOGIN_START(20201),
        /**
         * 手机号登录成功
         */
        JOYO_LOGIN_PHONE_LOGIN_SUCCESS(20202),
        /**
         * 手机号登录失败
         */
        JOYO_LOGIN_PHONE_LOGIN_FAILED(20203),
        /**
         * 实名认证发起
         */
        JOYO_LOGIN_REAL_AUTH_START(20301),
        /**
         * 实名认证成功
         */
        JOYO_LOGIN_REAL_AUTH_SUCCESS(20302),
        /**
         * 实名认证失败
         */
        JOYO_LOGIN_REAL_AUTH_FAILED(20303),
        /**
         * 成年类型
         */
        JOYO_LOGIN_REAL_AUTH_MINOR(20304),
        /**
         * 自动登录成功
         */
        JOYO_LOGIN_AUTO_LOGIN_SUCCESS(20401),
        /**
         * 自动登录失败
         */
        JOYO_LOGIN_AUTO_LOGIN_FAILED(20402),
        /**
         * The lone semicolon ends the constant list after the trailing comma, so the members below
         * can follow.
         */
        ;


        EventType(int index) {
            mIndex = index;
        }

        private final int mIndex;

        public int index() {
            return mIndex;
        }
    }
}
