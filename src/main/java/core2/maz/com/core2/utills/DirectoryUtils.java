package core2.maz.com.core2.utills;

import core2.maz.com.core2.managers.FileManager;

import java.io.File;

/**
 * Builds the log file locations under the external directory; the folders are supplied by
 * FileManager.
 */
public class DirectoryUtils {

	/**
	 * Gets the file object of analytics directory
	 *
	 * @return the analytics file object
	 */
	public static File getAnalyticsDirectoryFileObject() {
		return FileManager.getFolderOnExternalDirectory("Analytics");
	}

	/**
	 * Gets the analytics log file.
	 *
	 * @return the analytics log file
	 */
	public static File getAnalyticsLogFileObject() {
		return new File(getAnalyticsDirectoryFileObject(), "analytics_log.txt");
	}
	
	/**
	 * Gets the file object of localytics directory
	 *
	 * @return the localytics file object
	 */
	public static File getLocalyticsDirectoryFileObject() {
		return FileManager.getFolderOnExternalDirectory("Localytics");
	}
	
	/**
	 * Gets the Localytics log file, kept in the analytics directory.
	 *
	 * @return the localytics log file
	 */
	public static File getLocalyticsLogFileObject() {
		// Stored under the Analytics folder, not the Localytics folder from the method above.
		return new File(getAnalyticsDirectoryFileObject(), "localytics_log.txt");
	}

	/**
	 * Gets the file object of api detail directory
	 *
	 * @return the api detail file object
	 */
	public static File getApiDetailDirectoryFileObject() {
		return FileManager.getFolderOnExternalDirectory("ApiRequestResponse");
	}

	/**
	 * Gets the api request/response log file.
	 *
	 * @return the api detail log file
	 */
	public static File getApiDetailLogFileObject() {
		return new File(getApiDetailDirectoryFileObject(), "ApiRequestResponse.txt");
	}
}
