/*
 * Singleton entry point built on MsdkCore that also picks and builds the PlatformCore
 * implementation. getPlatform reads a class name by reflection from a static field of another
 * class, then instantiates that class through its no-arg constructor; if no name is found it uses
 * SelfPlatform. setPlatformClass can preset the name, but a successful reflective read overwrites
 * it.
 */
package com.pelvibex.sdk.m;

import android.app.Application;
import android.text.TextUtils;

import com.pelvibex.sdk.framework.utils.Logger;
import com.pelvibex.sdk.m.controller.MsdkCore;
import com.pelvibex.sdk.m.controller.PlatformCore;
import com.pelvibex.sdk.m.platform.SelfPlatform;
import com.pelvibex.sdk.m.utils.ApplicationHelper;
import com.pelvibex.sdk.open.utils.StringTable;

import java.lang.reflect.Field;

public class PelviBexSdk extends MsdkCore {

	private static volatile PelviBexSdk instance;
	private static volatile PlatformCore platform;
	private static String platformClassName = StringTable.get("");

	/**
	 * Empty arrays used only as locks; having two lets building the instance and building the
	 * platform proceed without blocking each other.
	 */
	protected static final byte[] instanceLock = new byte[0];
	protected static final byte[] platformLock = new byte[0];

	private PelviBexSdk() {
		super();
	}

	/**
	 * @Description 获得实例
	 * @return PelviBexSdk
	 */
	public static PelviBexSdk getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new PelviBexSdk();
				}
			}
		}
		return instance;
	}

	public static PlatformCore getPlatform() {
		if (platform == null) {
			synchronized (platformLock) {
				if (platform == null) {
					try {
						Class<?> clazz = Class.forName(StringTable.get(""));
						Field field = clazz.getDeclaredField(StringTable.get(""));
						field.setAccessible(true);
						platformClassName = (String) field.get(null);
						Logger.log(StringTable.get("") + platformClassName);
					} catch (Exception e) {
						Logger.log(StringTable.get("") + e.getMessage());
						if (Logger.debugEnabled) {
							e.printStackTrace();
						}
					}

					// A non-empty name that fails to load or cast leaves platform null without
					// falling back to SelfPlatform, so the next getPlatform call tries again.
					if (!TextUtils.isEmpty(platformClassName)) {
						try {
							Class<?> clazz = Class.forName(platformClassName);
							// newInstance needs an accessible no-arg constructor on the named
							// class.
							platform = (PlatformCore) clazz.newInstance();
						} catch (Exception e) {
							Logger.log(StringTable.get("") + platformClassName);
							if (Logger.debugEnabled) {
								e.printStackTrace();
							}
						}
					} else if (platform == null) {
						// 未指定平台类时使用默认平台
						platform = new SelfPlatform();
					}
				}
			}
		}
		return platform;
	}

	public static void initApplication(Application application) {
		ApplicationHelper.initApplication(application);
	}

	public static void setPlatformClass(String classname) {
		platformClassName = classname;
	}
}
