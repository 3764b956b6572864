/*
 * Holds the integer codes and string keys shared between the game and the SDK facade. Role action
 * codes 1 to 5 are the values IYMengSdk.submitRoleInfo switches on. Payment results and login
 * types are plain ints. Every callback name and data key is looked up through StringTable when the
 * class is loaded.
 */
package com.pelvibex.sdk.m;

import com.pelvibex.sdk.open.utils.StringTable;

final public class IYMengSdkConst {

	/**
	 * Private constructor, because the class only holds constants.
	 */
	private IYMengSdkConst() {
	};

	/*
	 * Pay Callback
	 */
	public final static int PAY_FAIL = 0;
	/**
	 * Pay result codes run 0 to 2: fail, success, cancel.
	 */
	public final static int PAY_SUCCESS = 1;
	public final static int PAY_CANCEL = 2;

	/*
	 * Role Action
	 */
	public final static int ROLE_ACTION_ENTER_GAME = 1;
	/**
	 * Each role code needs a matching case in IYMengSdk.submitRoleInfo; a new code without a case
	 * is dropped there.
	 */
	public final static int ROLE_ACTION_CREATE = 2;
	public final static int ROLE_ACTION_LEVEL_UP = 3;
	public final static int ROLE_ACTION_OFFLINE = 4;
	public final static int ROLE_ACTION_CHANGE = 5;

	/*
	 * Login Type
	 */
	public final static int LOGIN_TYPE_COMMON = 1;
	/**
	 * Login types take the values 1, 2 and 4; 3 is not a defined type.
	 */
	public final static int LOGIN_TYPE_WECHAT = 2;
	public final static int LOGIN_TYPE_DOUYIN = 4;

	/**
	 * These names and the keys below are filled by StringTable.get during class initialisation, so
	 * they are not compile-time constants and cannot serve as switch case labels.
	 */
	public final static String CALLBACK_LOGIN_SUCCESS = StringTable.get("");
	public final static String CALLBACK_LOGIN_FAIL = StringTable.get("");
	public final static String CALLBACK_LOGIN_CANCEL = StringTable.get("");
	public final static String CALLBACK_PAY_SUCCESS = StringTable.get("");
	public final static String CALLBACK_PAY_FAIL = StringTable.get("");
	public final static String CALLBACK_PAY_CANCEL = StringTable.get("");

	/*
	 * Callback Data Key
	 */
	public final static String KEY_TOKEN = StringTable.get("");
	/**
	 * Keys for data returned with login and role events and for the role parameter maps.
	 */
	public final static String KEY_ROLE_ID = StringTable.get("");
	public final static String KEY_ROLE_NAME = StringTable.get("");
	public final static String KEY_ROLE_EXTRA = StringTable.get("");
	public final static String KEY_SERVER_ID = StringTable.get("");
	public final static String KEY_SERVER_NAME = StringTable.get("");
	public final static String KEY_LOGIN_TYPE = StringTable.get("");
	public final static String KEY_IS_REG = StringTable.get("");
	public final static String KEY_PAY_ROLE_ID = StringTable.get("");
	public final static String KEY_PAY_ROLE_NAME = StringTable.get("");
	public final static String KEY_PAY_ROLE_LEVEL = StringTable.get("");
	public final static String KEY_PAY_SERVER_ID = StringTable.get("");
	public final static String KEY_PAY_SERVER_NAME = StringTable.get("");
	public final static String KEY_PAY_GOODS_ID = StringTable.get("");
	public final static String KEY_PAY_GOODS_NAME = StringTable.get("");
	public final static String KEY_PAY_MONEY = StringTable.get("");
	public final static String KEY_PAY_ORDER_NO = StringTable.get("");
	public final static String KEY_PAY_ORDER_EXTRA = StringTable.get("");

	/*
	 * Enter Game, Create Role, Level up, Offline, Change Name member
	 */
	public final static String KEY_ROLE_LEVEL = StringTable.get("");
	public final static String KEY_ROLE_FIGHT_VALUE = StringTable.get("");
	public final static String KEY_ROLE_VIP = StringTable.get("");
	public final static String KEY_ROLE_BALANCE = StringTable.get("");
	public final static String KEY_ROLE_PARTY_NAME = StringTable.get("");
	public final static String KEY_ROLE_GENDER = StringTable.get("");
	public final static String KEY_ROLE_PROFESSION = StringTable.get("");
	public final static String KEY_ROLE_EVENT_TIME = StringTable.get("");
	public final static String KEY_ROLE_CREATE_TIME = StringTable.get("");
	public final static String KEY_ROLE_NAME_OLD = StringTable.get("");
	public final static String KEY_ROLE_LEVEL_TIME = StringTable.get("");
}
