/*
 * Sends every uncaught exception from a thread using this handler to
 * CrashReporter.reportException.
 */
package unnamed;

class ErrorHandler implements Thread.UncaughtExceptionHandler {
	public void uncaughtException(Thread thread, Throwable error) {
		CrashReporter.reportException(error);
	}
}
