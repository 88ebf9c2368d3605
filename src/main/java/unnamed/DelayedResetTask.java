package unnamed;

final class DelayedResetTask extends Thread {
	private int delayMillis;
	private long generation;
	private final SplashScreen owner;
	DelayedResetTask(SplashScreen screen, int delayMillis, long generation) {
		owner = screen;
		this.delayMillis = delayMillis;
		this.generation = generation;
	}

	public final void run() {
		// An interrupt ends the wait early, but the check below still runs.
		try {
			// Wait the requested number of milliseconds
			Thread.sleep(delayMillis);
		} catch(InterruptedException e) {
			;
		}
		// Only a matching generation dismisses; a later start changes the owner's start time and
		// this task then does nothing.
		if(generation == SplashScreen.getStartTime(owner)) {
			// The requested action has not been canceled by another call,
			// dismiss the splash screen.
			SplashScreen.dismissNow(owner);
		}
	}
}
