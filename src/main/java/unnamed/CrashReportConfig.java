package unnamed;

/**
 * Where and how CrashReporter writes its reports; filled by ExceptionReporter.init
 */
final class CrashReportConfig {
    static String filePrefix;
    static String reportDir;
    static String appVersion;
    static String deviceInfo;
}
