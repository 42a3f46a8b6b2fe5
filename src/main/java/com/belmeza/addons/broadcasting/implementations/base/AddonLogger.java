package com.belmeza.addons.broadcasting.implementations.base;

import velox.api.layer1.common.Log;
import velox.api.layer1.messages.Layer1ApiSoundAlertMessage;

public final class AddonLogger {
	/**
	 * Starts out true. It gates only showAlert; logDebug ignores it and relies on its own
	 * parameter.
	 */
	private static boolean debugEnabled = true;
	public static void setDebugEnabled(boolean debugEnabled) {
		AddonLogger.debugEnabled = debugEnabled;
	}
	//Utility class
	private AddonLogger() {}

	/**
	 * Method used to print debugging details.
	 * @param name name of the addon
	 * @param version version of the broadcasting api
	 * @param isDebbugingOn do you want information to be log ("true" or you won't see nothing)
	 * @param text details
	 *
	 */
	public static void logDebug(String name, String version, boolean isDebbugingOn, String text){
		// Checks the caller's flag, not the static debugEnabled.
		if (isDebbugingOn) {
			String logStringBase = "BrApi(" + version + "): Add-on \"" + name + "\": ";
			String debugString = logStringBase + "Debug log: " + text;
			Log.info(debugString);
		}
	}

	/**
	 * Simple method for info logging.
	 * @param name - name of the addon/add-ons part
	 * @param version - version of the api (string)
	 * @param text - text
	 */
	public static void logInfo(String name, String version, String text){
		String logStringBase = "BrApi(" + version + "): Add-on \"" + name + "\" - ";
		Log.info(logStringBase + text);
	}


	public static void showAlert(String addonName, String brApiVersion, MessageSender core, Class<?> cls){
		if (debugEnabled) {
			String alertMessage = "Broadcasting API: The add-on \"" + addonName + "\".";
			String title = alertMessage + brApiVersion;
			// The version is appended right after the final period with no separator, then wrapped
			// to lines of at most 30 characters for the popup.
			title = wrapText(title, 30);
			core.sendMessage(Layer1ApiSoundAlertMessage.builder().setSource(cls)
					.setTextInfo(title).setAdditionalInfo("Broadcasting API")
					.setShowPopup(true).build());
		}
	}

	/**
	 * Text no longer than numChars is returned unchanged. Longer text becomes HTML with a br at
	 * the last space of each numChars window, and that space is dropped. A window with no space is
	 * cut hard. Example with width 6: "aaaa bbbb cc" becomes "<html>aaaa<br>bbbb<br>cc</html>".
	 */
	private static String wrapText(String message, int numChars) {
		if(message.length() <= numChars) return message;
		int start = 0;
		int end = numChars;

		StringBuilder sb = new StringBuilder("<html>");
		while ((message.length()) >= (start + numChars)) {
			String subline = message.substring(start, end);
			if (subline.contains(" ")) {
				end = start + subline.lastIndexOf(' ');
				subline = message.substring(start, end);
				end = end+1;
			}
			sb.append(subline).append("<br>");
			start = end;
			end = end + numChars;
		}
		sb.append(message.substring(start)).append("</html>");
		return sb.toString();
	}

}
