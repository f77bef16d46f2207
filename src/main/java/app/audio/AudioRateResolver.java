package app.audio;

import java.util.concurrent.Executor;

public final class AudioRateResolver {

	private AudioRateResolver() {}

	/** Runs work at once on the calling thread. */
	public static Executor current() {
		return Runnable::run;
	}
}
