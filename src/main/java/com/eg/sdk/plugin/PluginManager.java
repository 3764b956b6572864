/*
 * Instantiates the plugins listed in the SDK plugin configuration by reflection and hands them out
 * from one process-wide instance. createPlugins must run before the getters, which otherwise
 * return null or an empty list; it turns each configured type and name into a class name, creates
 * an instance, and files it in the full list, the map and one typed slot per kind. When the core
 * reports an official SDK, the channel getters bypass that slot and create the joyo channel plugin
 * afresh on every call.
 */
package com.eg.sdk.plugin;

import android.util.Pair;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.pluginconfig.EGSdkPluginConfig;
import com.eg.sdk.internal.pluginconfig.Plugin;
import com.eg.sdk.plugin.base.IAdPlugin;
import com.eg.sdk.plugin.base.IChannelPlugin;
import com.eg.sdk.plugin.base.ICrashPlugin;
import com.eg.sdk.plugin.base.IPlugin;
import com.eg.sdk.plugin.base.ISocialPlugin;
import com.eg.sdk.plugin.base.ITackPlugin;
import com.eg.sdk.util.JSON;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PluginManager {

	/**
	 * Same class name that createPlugin derives from type "channel" and name "joyo".
	 */
	public static final String OFFICIAL_CHANNEL_PLUGIN_IMPL = "com.eg.sdk.plugin.channel.joyo.JoyoChannelPluginImpl";

	private final List<IPlugin> mPlugins = new ArrayList<>();
	/**
	 * Links each created plugin to the configuration entry it came from.
	 */
	private final Map<IPlugin, Plugin> mPlugImpls = new HashMap<>();

	private static final String BASE_PACKAGE = "com.eg.sdk.plugin.%s.%s.%s%sPluginImpl";
	private Pair<IPlugin, Plugin> mChannelPluginImpl;
	private Pair<IPlugin, Plugin> mAdPluginImpl;
	private Pair<IPlugin, Plugin> mCrashPluginImpl;
	private Pair<IPlugin, Plugin> mTackPluginImpl;
	private Pair<IPlugin, Plugin> mSocialPluginImpl;

	private IChannelPlugin mChannelPlugin;
	private IAdPlugin mAdPlugin;
	private ISocialPlugin mSocialPlugin;
	private ICrashPlugin mCrashPlugin;
	private ITackPlugin mTackPlugin;

	private PluginManager() {
	}

	public static PluginManager getManager() {
		return SingletonHolder.INSTANCE;
	}

	public void createPlugins() {
		EGSdkPluginConfig config = EGSdkPluginConfig.get();
		if (config == null) {
			return;
		}

		final List<Plugin> plugins = config.getPlugins();
		// Entries whose class cannot be built are skipped, so the list may be shorter than the
		// configuration.
		for (Plugin plugin : plugins) {
			final IPlugin implPlugin = createPlugin(plugin.type, plugin.name);
			if (implPlugin == null) {
				continue;
			}
			mPlugins.add(implPlugin);
			mPlugImpls.put(implPlugin, plugin);

			// The first matching interface in this order decides the slot, and a later plugin of
			// the same kind replaces the earlier one in it, though both stay in the list.
			if (implPlugin instanceof IChannelPlugin) {
				mChannelPlugin = (IChannelPlugin) implPlugin;
				mChannelPluginImpl = new Pair<>(implPlugin, plugin);
			} else if (implPlugin instanceof IAdPlugin) {
				mAdPlugin = (IAdPlugin) implPlugin;
				mAdPluginImpl = new Pair<>(implPlugin, plugin);
			} else if (implPlugin instanceof ICrashPlugin) {
				mCrashPlugin = (ICrashPlugin) implPlugin;
				mCrashPluginImpl = new Pair<>(implPlugin, plugin);
			} else if (implPlugin instanceof ITackPlugin) {
				mTackPlugin = (ITackPlugin) implPlugin;
				mTackPluginImpl = new Pair<>(implPlugin, plugin);
			} else if (implPlugin instanceof ISocialPlugin) {
				mSocialPlugin = (ISocialPlugin) implPlugin;
				mSocialPluginImpl = new Pair<>(implPlugin, plugin);
			}
		}
	}

	public List<IPlugin> getPlugins() {
		return mPlugins;
	}

	public Map<IPlugin, Plugin> getPluginImpls() {
		return mPlugImpls;
	}

	public Pair<IPlugin, Plugin> getAdPluginImpl() {
		return mAdPluginImpl;
	}

	public Pair<IPlugin, Plugin> getCrashPluginImpl() {
		return this.mCrashPluginImpl;
	}

	public Pair<IPlugin, Plugin> getTackPluginImpl() {
		return this.mTackPluginImpl;
	}

	public Pair<IPlugin, Plugin> getSocialPluginImpl() {
		return this.mSocialPluginImpl;
	}

	public IChannelPlugin getChannelPlugin() {
		// Returns a new instance on each call, not the configured one.
		if (EGSdkCore.get().isOfficialSdk()) {
			return createOfficialChannelPlugin();
		}
		return mChannelPlugin;
	}

	public Pair<IPlugin, Plugin> getChannelPluginImpl() {
		if (EGSdkCore.get().isOfficialSdk()) {
			return getOfficialChannelPluginImpl();
		}
		return mChannelPluginImpl;
	}

	public Pair<IPlugin, Plugin> getOfficialChannelPluginImpl() {
		IChannelPlugin channelPlugin = createOfficialChannelPlugin();

		JSONObject config = new JSONObject();
		JSON.putIfNotEmpty(config, "app_id", EGSdkPluginConfig.get().getSdkAppId());

		// The pair carries a fresh Plugin whose JSON config holds at most the SDK app id under
		// app_id, not a configured entry.
		Plugin plugin = new Plugin(config);
		return new Pair<IPlugin, Plugin>(channelPlugin, plugin);
	}

	private IChannelPlugin createOfficialChannelPlugin() {
		return (IChannelPlugin) createPlugin("channel", "joyo");
	}

	public IAdPlugin getAdPlugin() {
		return mAdPlugin;
	}

	public ISocialPlugin getSocialPlugin() {
		return mSocialPlugin;
	}

	public ICrashPlugin getCrashPlugin() {
		return mCrashPlugin;
	}

	public ITackPlugin getTackPlugin() {
		return mTackPlugin;
	}

	/**
	 * name must be non-null because it is lowercased before the try; any exception while loading,
	 * constructing or casting, including a class that is not an IPlugin, is logged and yields
	 * null.
	 */
	private IPlugin createPlugin(String type, String name) {
		// e.g. type "channel", name "joyo" -> com.eg.sdk.plugin.channel.joyo.JoyoChannelPluginImpl
		String pluginName = String.format(BASE_PACKAGE,
				type,
				name.toLowerCase(Locale.getDefault()),
				capitalize(name),
				capitalize(type)
		);
		final IPlugin plugin;
		try {
			final Class<?> pluginClz = Class.forName(pluginName);
			final Constructor<?> constructor = pluginClz.getDeclaredConstructor();
			// Lets a private no-argument constructor be used too.
			constructor.setAccessible(true);
			plugin = (IPlugin) constructor.newInstance();
		} catch (Exception e) {
			EGLog.e(e, "Can not create plugin: %s", pluginName);
			return null;
		}
		return plugin;
	}

	/**
	 * Uppercases only the first character, e.g. "xiaomi" gives "Xiaomi"; null or empty input comes
	 * back unchanged.
	 */
	public static String capitalize(String name) {
		if (name == null || name.isEmpty()) {
			return name;
		}
		final char c = name.charAt(0);
		final char upper = Character.toUpperCase(c);
		return upper + name.substring(1);
	}

	/**
	 * The instance is created when this holder class is first initialized, which happens on the
	 * first getManager call.
	 */
	private static class SingletonHolder {
		private static final PluginManager INSTANCE = new PluginManager();
	}
}
