/*
 * Runs ExceptionReporter.init, then makes a CrashReporter the default uncaught-exception handler,
 * wrapping the previous default unless it already is one.
 */
package unnamed;

public final class CrashHandlerSetup extends Thread {
    @Override
    public final void run() {
        ExceptionReporter.init();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(handler instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(handler));
        }
    }
}
