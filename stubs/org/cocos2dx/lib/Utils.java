package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's Utils. The engine's surface is not rebuilt, so there are no
 * virtual buttons of its own to hide.
 */
public class Utils {
    public static void hideVirtualButton() {
    }
}
