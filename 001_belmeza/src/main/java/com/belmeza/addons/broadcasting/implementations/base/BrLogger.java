package com.belmeza.addons.broadcasting.implementations.base;

import velox.api.layer1.common.Log;
import velox.api.layer1.messages.Layer1ApiSoundAlertMessage;

public final class BrLogger {

    /**
     * Gates only sendAlert. logInfo always writes.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        BrLogger.enabled = enabled;
    }

    private BrLogger() {
    }

    public static void logDebug(String addonName, String id, boolean debugLogEnabled, String logBody) {
        if (debugLogEnabled) {
            StringBuilder builder = new StringBuilder();
            builder.append("BrApi").append("(");
            builder.append(id).append("): Add-on \"");
            builder.append(addonName).append("\": Debug log: ");
            builder.append(logBody);
            Log.info(builder.toString());
        }
        
    }

    public static void logInfo(String addonName, String brApiId, String message) {
        // Produces, for example, BrApi(<id>): Add-on "Name" - message.
        String logMessagePrefix =  "BrApi(" + brApiId + "): Add-on \"" + addonName + "\" - ";
        Log.info(logMessagePrefix + message);
    }

    public static void sendAlert(String addonName, String message, MessageSender sender, Class<?> sourceClass) {
        if(enabled) {
            String logMessagePrefix = "Broadcasting API: The add-on \"" + addonName + "\".\n";
            // The alert goes through send, so it is dropped while the connection is offline.
            sender.send(
                    Layer1ApiSoundAlertMessage.builder()
                            .setSource(sourceClass)
                            .setTextInfo(logMessagePrefix + message)
                            .setAdditionalInfo("Broadcasting API")
                            .setShowPopup(true)
                            .build());
        }
    }

}
