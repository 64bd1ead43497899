/*
 * Fills CrashReportConfig with the report prefix, the files folder, the app's version name and the
 * device name with its Android release. It then handles each report file that StacktraceFilter
 * accepts in that folder: it logs the whole text under CRASH_REPORT and deletes the file.
 * AppContextHolder.appContext must be set before init runs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sets up the crash report config and reports the crashes written before this start
 */
final class ExceptionReporter {

    static void init() {
        Context context = AppContextHolder.appContext;
        CrashReportConfig.filePrefix = "crash";
        CrashReportConfig.reportDir = context.getFilesDir().getAbsolutePath();
        try {
            CrashReportConfig.appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, appVersion keeps its earlier value and the reports
            // are still picked up.
            e.printStackTrace();
        }
        CrashReportConfig.deviceInfo = StorageHelper.getDeviceName() + " " + Build.VERSION.RELEASE;

        File[] reports = new File(CrashReportConfig.reportDir).listFiles(new StacktraceFilter());
        // listFiles gives null when the folder cannot be listed, and then there is nothing to
        // report.
        if (reports != null) {
            for (File report : reports) {
                try {
                    DataInputStream in = new DataInputStream(new FileInputStream(report));
                    // The buffer is as long as the file, so readFully loads the whole report at
                    // once.
                    byte[] data = new byte[(int) report.length()];
                    in.readFully(data);
                    in.close();
                    Log.e("CRASH_REPORT", new String(data, "utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The file is deleted even when reading it failed, so a broken report is not tried
                // again at every start.
                report.delete();
            }
        }
    }
}
