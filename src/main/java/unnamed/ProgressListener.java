/*
 * Callback a transfer uses to report that it has failed.
 */
package unnamed;

/**
 * Told when a transfer fails.
 */
public interface ProgressListener {
	void onTransferFailed();
}
