/* Stand-in for the Meiqia chat SDK's MQManager: no chat service here. */
package com.meiqia.core;

public class MQManager {

    private static boolean debugMode;

    private MQManager() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
