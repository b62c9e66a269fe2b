package com.miderex.more.videocalling.config;

/**
 * The video session of the current call; cleared to "" before a new call starts.
 */
public class OpenTokConfig {
    public static String SESSION_ID = "", TOKEN = "";
}
