package com.quaviro.isdkplugin.common;

import com.quaviro.isdkplugin.channelplugin.ChannelPluginWrapper;

/**
 * The plug-ins packaged with the game, by name. This game packages none.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * null when no plug-in of that name is packaged, which here is always.
     */
    public ChannelPluginWrapper getPluginWrapper(String name) {
        return null;
    }
}
