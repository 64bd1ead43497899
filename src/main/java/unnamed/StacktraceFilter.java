/*
 * Filename filter that accepts only names ending in ".stacktrace", the suffix CrashReporter gives
 * its report files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

// filter to identify stacktrace files
final class StacktraceFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".stacktrace");
    }
}
