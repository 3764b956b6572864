/*
 * Reads sub-channel data from two optional libraries through reflection, so this class loads
 * whether or not they are on the classpath. Each public getter first resolves the library class
 * with ensureEgClass or ensureHumeClass, which repeat Class.forName while the cached class is
 * null, then calls the library method and returns its string. The Eg calls run on an instance
 * obtained from a static get(); the Hume calls are static. Reflection failures are logged and
 * turned into a fallback: the source channel for getEgChannel, null for the other getters.
 */
package com.zennetra.sdk.internal;

import android.content.Context;

import com.zennetra.core.logger.JoyoLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ByteDanceHumeSdk
 * EgSubChannelService
 */
@SuppressWarnings("unused")
public final class SubChannelService {

  private static final class Holder {
    private static final SubChannelService INSTANCE = new SubChannelService();
  }

  private static final String HUME_SDK_CLASS_NAME = "com.bytedance.hume.readapk.HumeSDK";
  private static final String EG_SDK_CLASS_NAME = "com.eg.sdk.subchannel.EGSubChannelReader";

  /** 防止获取类 失败 需要二次获取 */
  private volatile Class<?> mHumeClass = getHumeSDKClass();
  private volatile Class<?> mEgClass = getEgSDKClass();

  private SubChannelService() {
  }

  public static SubChannelService get() {
    return Holder.INSTANCE;
  }

  /**
   * 获取 Eg 渠道
   * @param context
   * @param srcChannel
   * @return
   */
  public String getEgChannel(Context context, String srcChannel) {
    Class<?> egClass = ensureEgClass();
    if (egClass == null) {
      // 默认返回源渠道
      return srcChannel;
    }

    String channel;
    try {
      // get is invoked with a null receiver, so it has to be static; its return value is the
      // instance getChannel runs on.
      Object sdk = egClass.getMethod("get").invoke(null);
      Method refMethod =
          egClass.getMethod("getChannel", new Class[] {Context.class, String.class});
      // The source channel is handed to the library along with the context, and whatever it
      // returns, including null, goes back to the caller.
      channel = (String) refMethod.invoke(sdk, context, srcChannel);

      logD("EgSubChannelService:getEgChannel channel: %s", channel);
    } catch (NoSuchMethodException
        | InvocationTargetException
        | IllegalAccessException e) {
      // On a reflection failure the caller gets its own source channel back.
      channel = srcChannel;

      logE(e, "EgSubChannelService:getEgChannel error.");
    }

    return channel;
  }

  /**
   * 获取 Eg raw
   * @param context
   * @return 获取不到返回 null
   */
  public String getEgRaw(Context context) {
    Class<?> egClass = ensureEgClass();
    if (egClass == null) {
      return null;
    }

    String raw;
    try {
      Object sdk = egClass.getMethod("get").invoke(null);
      Method getRawMethod = egClass.getMethod("getRaw", Context.class);
      raw = (String) getRawMethod.invoke(sdk, context);

      logD("EgSubChannelService:getEgRaw raw: %s", raw);
    } catch (NoSuchMethodException
        | InvocationTargetException
        | IllegalAccessException e) {
      raw = null;
      logE(e, "EgSubChannelService:getEgChannel error.");
    }

    return raw;
  }

  /**
   * 获取 Hume 渠道
   *
   * @param context context
   */
  public String getHumeChannel(Context context) {
    Class<?> humeClass = ensureHumeClass();
    if (humeClass == null) {
      return null;
    }

    String channel;
    try {
      // Unlike the Eg calls, getChannel here is static and needs no instance.
      Object result = invokeStatic(humeClass, "getChannel", new Class[] {Context.class}, context);

      // A non-string or null result becomes null.
      channel = result instanceof String ? (String) result : null;
    } catch (Throwable throwable) {
      channel = null;

      logE(throwable, "ByteDanceHumeSdk:getHumeChannel error.");
    }

    return channel;
  }

  /**
   * 获取 Hume extra 信息，获取不到返回 null
   *
   * @param context 上下文
   */
  public String getHumeExtra(Context context) {
    Class<?> humeClass = ensureHumeClass();
    if (humeClass == null) {
      return null;
    }

    String extra;
    try {
      Object result = invokeStatic(humeClass, "getExtra", new Class[] {Context.class}, context);
      extra = result instanceof String ? (String) result : null;
    } catch (Throwable throwable) {
      extra = null;

      logE(throwable, "ByteDanceHumeSdk:getHumeExtra error.");
    }

    return extra;
  }

  /** 获取Hume sdk 版本号 */
  public String getHumeVersion() {
    // No null check here: a missing class makes invokeStatic throw, and the catch below turns that
    // into null.
    Class<?> humeClass = ensureHumeClass();
    String version;
    try {
      // An empty parameter array selects the no-argument getVersion.
      Object result = invokeStatic(humeClass, "getVersion", new Class[0]);
      version = result instanceof String ? (String) result : null;
    } catch (Throwable throwable) {
      version = null;
      logE(throwable, "ByteDanceHumeSdk:getVersion error.");
    }

    return version;
  }

  private static Class<?> getHumeSDKClass() {
    Class<?> humeSdkClass;
    try {
      // Throwable, not only ClassNotFoundException, is caught, so linkage or initializer errors
      // while loading also give null.
      humeSdkClass = Class.forName(HUME_SDK_CLASS_NAME);
    } catch (Throwable throwable) {
      humeSdkClass = null;

      logE(throwable, "ByteDanceHumeSdk:getHumeSDKClass error.");
    }

    return humeSdkClass;
  }

  private static Class<?> getEgSDKClass() {
    Class<?> egSdkClass;
    try {
      egSdkClass = Class.forName(EG_SDK_CLASS_NAME);
    } catch (Throwable throwable) {
      egSdkClass = null;

      logE(throwable, "ByteDanceHumeSdk:getEgSDKClass error.");
    }

    return egSdkClass;
  }

  /**
   * A cached non-null class is returned directly; otherwise a fresh lookup runs and its result,
   * null or not, is cached.
   */
  private Class<?> ensureEgClass() {
    if (mEgClass != null) {
      return mEgClass;
    }

    mEgClass = getEgSDKClass();
    return mEgClass;
  }

  private Class<?> ensureHumeClass() {
    if (mHumeClass != null) {
      return mHumeClass;
    }

    mHumeClass = getHumeSDKClass();
    return mHumeClass;
  }

  private static Object invokeStatic(
      Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object... values)
      throws Exception {
    Method method = clazz.getMethod(methodName, parameterTypes);
    // getMethod finds only public methods; setAccessible then lets invoke skip the language access
    // checks.
    method.setAccessible(true);
    return method.invoke(null, values);
  }

  private static void logD(String fmt, Object... args) {
    JoyoLogger.d(fmt, args);
  }

  private static void logE(Throwable throwable, String fmt, Object... args) {
    JoyoLogger.e(throwable, fmt, args);
  }
}
