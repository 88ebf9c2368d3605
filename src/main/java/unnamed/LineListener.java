package unnamed;

/**
 * Two callbacks, each receiving an Event.
 */
public interface LineListener {
	void onOpen(final Event event);

	void onClose(final Event event);
}
