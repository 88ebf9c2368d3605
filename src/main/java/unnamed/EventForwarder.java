package unnamed;

final class EventForwarder implements ResultListener {
	private final EventHandler listener;

	EventForwarder(EventHandler listener) {
		this.listener = listener;
	}

	/**
	 * Only the command is passed on; the screen is dropped.
	 */
	public final void onResult(ExtendedCommand command, Callback screen) {
		listener.handleCommand(command);
	}
}
