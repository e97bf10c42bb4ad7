package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's PlayerFactory, which no registry here serves: it keeps the player
 * manager class the app chose. No player is in this program.
 */
public class PlayerFactory {
    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }
}
