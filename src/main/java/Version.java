/**
 * Holds the release string shown in banners, plus a separate build stamp.
 */
class Version {
	private static String versionStr = "1.0b-001";
	private static String buildVersion = "Thu Oct 28 09:32:17 2021";

	public static String getVersion() {
		return versionStr;
	}

	public static String getBuild() {
		return buildVersion;
	}
}
