package com.pelvibex.sdk.m.confuse.store;

/**
 * The same store under its other name.
 */
public class GameInfoStore extends com.pelvibex.sdk.m.confuse.config.GameInfoStore {
}
