/*
 * Static logging and alert helpers for the broadcasting add-ons. logInfo and logDebug write
 * prefixed lines through the platform Log. showAlert and sendAlert build sound-alert popups and
 * hand them to a MessageSender, so a popup goes out only while that sender's connection is online.
 * Two independent process-wide flags gate the popups: debugEnabled gates showAlert and enabled
 * gates sendAlert, and neither affects log lines.
 */
package com.belmeza.addons.broadcasting.implementations.base;

import velox.api.layer1.common.Log;
import velox.api.layer1.messages.Layer1ApiSoundAlertMessage;

public final class BrLogger {
    
    private static boolean debugEnabled = true;

    /**
     * Gates sendAlert only.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        BrLogger.enabled = enabled;
    }
    
    /**
     * Turns the alert popups on or off.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        BrLogger.debugEnabled = debugEnabled;
    }
    
    private BrLogger() {
        
    }
    
    /**
     * Ignores both static flags; only the caller's debugLogEnabled decides, and MessageSender
     * passes its connection's isDebugLogEnabled() here.
     */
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

    public static void logInfo(String addonName, String id, String logBody) {
        StringBuilder builder = new StringBuilder();
        builder.append("BrApi").append("(");
        builder.append(id).append("): Add-on \"");
        builder.append(addonName).append("\" - ");
        builder.append(logBody);
        Log.info(builder.toString());
    }
    
    public static void showAlert(String addonName, String message, MessageSender sender, Class<?> addonClass) {
        if (!debugEnabled) {
            return;
        }
        
        String protocol = "Broadcasting API";
        String title = protocol + ": The add-on \"" + addonName + "\".";
        
        // Title and message are joined with no separator, and the result is wrapped at 30
        // characters into an HTML string with <br> breaks.
        String textInfo = wrapText(title + message, 30);
        
        sender.send(
                Layer1ApiSoundAlertMessage.builder().setSource(addonClass).setTextInfo(
                        textInfo)
                        .setAdditionalInfo(protocol).setShowPopup(true).build());
    }

    public static void sendAlert(String addonName, String message, MessageSender sender, Class<?> sourceClass) {
        if(enabled) {
            // Unlike showAlert, this text is not wrapped, and a newline separates the prefix from
            // the message.
            String logMessagePrefix = "Broadcasting API: The add-on \"" + addonName + "\".\n";
            sender.send(
                    Layer1ApiSoundAlertMessage.builder()
                            .setSource(sourceClass)
                            .setTextInfo(logMessagePrefix + message)
                            .setAdditionalInfo("Broadcasting API")
                            .setShowPopup(true)
                            .build());
        }
    }

    /**
     * Splits the message into chunks shorter than or equal to cut, breaking at the last space in
     * each window and dropping that space; a window with no space is cut hard. With cut 6, "aaaa
     * bbbb" gives the window "aaaa b", which splits at index 4 to emit "aaaa" and resumes at 5,
     * and the tail "bbbb" yields "<html>aaaa<br>bbbb</html>". A message of cut characters or fewer
     * is returned unchanged, without HTML.
     */
    private static String wrapText(String message, int cut) {
        if (message.length() <= cut) {
            return message;
        }
        
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        
        int from = 0;
        int to = from + cut;
        
        while (message.length() >= from + cut) {
            String part = message.substring(from, to);
            
            if (part.contains(" ")) {
                // A space at the window's first position gives an empty chunk, but from still
                // moves forward by one, so the loop keeps progressing.
                to = from + part.lastIndexOf(' ');
                part = message.substring(from, to);
                to++;
            }
            
            builder.append(part).append("<br>");
            from = to;
            to += cut;
        }
        
        String finalPart = message.substring(from);
        builder.append(finalPart).append("</html>");
        
        String finalString = builder.toString();
        
        return finalString;
    }
    
}
