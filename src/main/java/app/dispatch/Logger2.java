package app.dispatch;

import app.errors.ErrorReporter;

public final class Logger2 {

	private Logger2() {}

	public static void report(ErrorReporter reporter, Throwable error) {
		reporter.report(error);
	}
}
