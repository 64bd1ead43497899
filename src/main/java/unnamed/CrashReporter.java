/*
 * Writes each uncaught exception to a file in CrashReportConfig.reportDir holding the app version,
 * the device info and the stack trace. It then hands the exception to the handler that was the
 * default before this one was installed.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Write the stacktrace to a file, then pass the exception on
        StringWriter stacktrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stacktrace));
        try {
            Random random = new Random();
            // The name is the prefix plus a number from 0 to 99998, for example
            // prefix-4217.stacktrace. Two crashes can draw the same number, and the later file
            // then replaces the earlier one.
            int randomInt = random.nextInt(99999);
            String filename = CrashReportConfig.filePrefix + "-" + Integer.toString(randomInt);
            BufferedWriter bos = new BufferedWriter(
                            new FileWriter(CrashReportConfig.reportDir + "/" + filename + ".stacktrace"));
            try {
                bos.write(CrashReportConfig.appVersion + "\n");
                bos.write(CrashReportConfig.deviceInfo + "\n");
                bos.write(stacktrace.toString());
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any failure while writing the file is only printed, so this call to the earlier handler
        // still happens.
        this.previousHandler.uncaughtException(thread, throwable);
    }
}
