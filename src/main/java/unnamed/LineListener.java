package unnamed;

/**
 * Told how a request ended: onSuccess, or onFailure.
 */
public interface LineListener {
	void onSuccess(final Event event);

	void onFailure(final Event event);
}
