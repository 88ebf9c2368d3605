/*
 * Two methods, run and drop, are all the queue needs from a task.
 */
package unnamed;

/**
 * A queued task: BackgroundTaskQueue runs execute() on its worker thread; cancel() drops the
 * pending result.
 */
public interface Event {
	void execute();

	void cancel();
}
