/*
 * Holds a flat set of public static final String fields, each filled by a StringTable.get call
 * when the class is first initialized. The names fall into prefix groups (ERROR_ACTION_,
 * CALLBACK_, TYPE_, PAY_, SUBMIT_, LOG_, SDK_) that callers elsewhere can share as keys or labels.
 * Nothing here computes or validates anything. The class only fixes each value once, so every
 * reader of a field sees the same string for as long as the class stays loaded.
 */
package com.pelvibex.sdk.m.model.constant;

import com.pelvibex.sdk.open.utils.StringTable;

/**
 * Every value comes from a method call rather than a literal, so none of these fields is a
 * compile-time constant. They are not inlined into other classes and cannot be used as switch case
 * labels, and callers must compare them with equals.
 */
public class MsdkConstant {

    /**
     * All fields are assigned in declaration order during static initialization. If any
     * StringTable.get call throws, the class fails to initialize and every later access to it
     * fails as well.
     */
    public static final String ERROR_ACTION_PAY = StringTable.get("");

    public static final String CALLBACK_PAY_FAIL = StringTable.get("");

    public static final String TYPE_BIND_UID_FAIL = StringTable.get("");

    public static final String LOG_SDK_LOG_REGISTER_AGAIN = StringTable.get("");

    public static final String PAY_SERVER_ID = StringTable.get("");

    public static final String SUBMIT_ROLE_PROFESSION = StringTable.get("");

    public static final String LOG_SDK_PAY_SUCCEED = StringTable.get("");

    public static final String SUBMIT_TIME_LEVELUP = StringTable.get("");

    public static final String CALLBACK_LOGIN_SUCCESS = StringTable.get("");

    public static final String TYPE_UNBIND_UID_FAIL = StringTable.get("");

    public static final String ERROR_ACTION_LOGIN = StringTable.get("");

    public static final String TYPE_PAY_SUCCESS = StringTable.get("");

    public static final String SUBMIT_ROLE_ID = StringTable.get("");

    public static final String TYPE_BIND_UID_SUCCESS = StringTable.get("");

    public static final String PAY_ROLE_NAME = StringTable.get("");

    public static final String SUBMIT_ACTION_ROLE_OFFLINE = StringTable.get("");

    public static final String SUBMIT_ACTION_ROLE_ENTER_GAME = StringTable.get("");

    public static final String SUBMIT_ROLE_BALANCE = StringTable.get("");

    public static final String PAY_ROLE_ID = StringTable.get("");

    /**
     * PAY_ORDER_ID, PAY_ORDER_NO and PAY_ORDER_NO_M are separate lookups, and this class does not
     * enforce that differently named fields hold different strings.
     */
    public static final String PAY_ORDER_ID = StringTable.get("");

    public static final String TOKEN = StringTable.get("");

    public static final String TYPE_INIT_FAIL = StringTable.get("");

    public static final String SDKTYPE = StringTable.get("");

    public static final String PAY_ORDER_NO_M = StringTable.get("");

    public static final String TYPE_UNBIND_UID_SUCCESS = StringTable.get("");

    public static final String SUBMIT_TIME_CREATE = StringTable.get("");

    public static final String SUBMIT_ROLE_LEVEL = StringTable.get("");

    public static final String LOG_SDK_LOG_NEW_ERROR = StringTable.get("");

    /**
     * SDK_HOST, SDK_OS and SDK_VERSION_NAME are resolved like the rest, and being final they
     * cannot be reassigned at run time through this class.
     */
    public static final String SDK_HOST = StringTable.get("");

    public static final String SDK_OS = StringTable.get("");

    public static final String PAY_GOODS_ID = StringTable.get("");

    public static final String TYPE_PAY_FAIL = StringTable.get("");

    public static final String PAY_MONEY = StringTable.get("");

    public static final String CALLBACK_SWITCH_SUCCESS = StringTable.get("");

    public static final String SUBMIT_SERVER_NAME = StringTable.get("");

    public static final String SUBMIT_SERVER_ID = StringTable.get("");

    public static final String ERROR_ACTION_INIT = StringTable.get("");

    public static final String SUBMIT_ACTION_ROLE_CHANGE = StringTable.get("");

    public static final String ERROR_ACTION_PUSH = StringTable.get("");

    public static final String CALLBACK_SWITCH_CANCEL = StringTable.get("");

    public static final String PAY_ORDER_EXTRA_M = StringTable.get("");

    public static final String TYPE_INIT = StringTable.get("");

    public static final String TYPE_LOGIN_FAIL = StringTable.get("");

    public static final String LOG_SDK_PAY_SUCCESS = StringTable.get("");

    public static final String SUBMIT_ROLE_NAME = StringTable.get("");

    public static final String PAY_ORDER_CCH_DATA = StringTable.get("");

    public static final String CALLBACK_LOGIN_CANCEL = StringTable.get("");

    public static final String CALLBACK_PAY_CANCEL = StringTable.get("");

    public static final String SUBMIT_TIME_EVENT = StringTable.get("");

    public static final String PAY_ORDER_EXTRA = StringTable.get("");

    public static final String SUBMIT_ACTION_ROLE_CREATE = StringTable.get("");

    public static final String SUBMIT_ACTION_ROLE_UPLEVEL = StringTable.get("");

    public static final String CALLBACK_SWITCH_FAIL = StringTable.get("");

    public static final String CALLBACK_PAY_SUCCESS = StringTable.get("");

    public static final String SUBMIT_ROLE_FIGHTVALUE = StringTable.get("");

    public static final String SUBMIT_EXTRA = StringTable.get("");

    public static final String SDK_VERSION_NAME = StringTable.get("");

    public static final String TYPE_REG_SUCCESS = StringTable.get("");

    public static final String PAY_GOODS_NAME = StringTable.get("");

    public static final String TYPE_LOGIN_SUCCESS = StringTable.get("");

    public static final String PAY_ROLE_LEVEL = StringTable.get("");

    public static final String CALLBACK_LOGIN_FAIL = StringTable.get("");

    public static final String LOG_SDK_CAUGHT = StringTable.get("");

    public static final String ERROR_ACTION_SWITCH = StringTable.get("");

    public static final String TYPE_ROLE_CREATE = StringTable.get("");

    public static final String SUBMIT_ROLE_NAME_OLD = StringTable.get("");

    public static final String PAY_ORDER_NAME = StringTable.get("");

    public static final String PAY_SERVER_NAME = StringTable.get("");

    public static final String SUBMIT_ROLE_PARTYNAME = StringTable.get("");

    public static final String SUBMIT_ROLE_GENDER = StringTable.get("");

    public static final String SUBMIT_ROLE_VIP = StringTable.get("");

    public static final String PAY_ORDER_NO = StringTable.get("");

    public static final String TYPE_REG_FAIL = StringTable.get("");

    /**
     * No field initializer reads another field, so adding or moving a declaration here does not
     * depend on where the others sit.
     */
    public static final String LOG_WX_AUTH_CALLBACK = StringTable.get("");


}
