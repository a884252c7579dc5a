// Stand-in for the settings of Xiaomi's push library (com.xiaomi.mipush.sdk), which no registry serves.
package com.xiaomi.mipush.sdk;

/** Chooses the push environment; this stand-in has only the official one. */
public class Constants {

    public static void useOfficial() {
    }
}
