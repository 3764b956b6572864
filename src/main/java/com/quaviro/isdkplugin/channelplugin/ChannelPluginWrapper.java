package com.quaviro.isdkplugin.channelplugin;

/**
 * A loaded plug-in; the game reaches its parts by reflection (getXxx() accessors).
 */
public class ChannelPluginWrapper {
}
