/*
 * Timer task that counts up elapsed time and, once the controller's interval has passed, disables
 * itself and queues an unread-notification poll.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Every 5 s adds to the controller's refresh counter; once it reaches the interval, queues one
 * unread-notification poll and waits until the reply re-enables it.
 */
final class RefreshTask extends TimerTask {
	private final MainController controller;

	RefreshTask(MainController controller) {
		this.controller = controller;
	}

	public final void run() {
		synchronized (controller.refreshLock) {
			if (!controller.refreshEnabled) {
				return;
			}
			controller.refreshCounter += 5000;
			if (controller.refreshCounter < controller.refreshInterval) {
				return;
			}
			controller.refreshCounter = 0;
			// With an interval of 20000 the fourth enabled run gets here; disabling stops counting
			// until refreshEnabled is set again.
			controller.refreshEnabled = false;
		}
		BackgroundTaskQueue.getInstance().enqueue(new UnreadNotificationRequest(SessionHandler.getInstance()));
	}
}
