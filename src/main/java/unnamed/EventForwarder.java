package unnamed;

final class EventForwarder implements ResultListener {
	private final EventHandler listener;

	EventForwarder(EventHandler listener) {
		this.listener = listener;
	}

	/**
	 * Only the command is passed on; the return value is dropped.
	 */
	public final void onResult(ExtendedCommand exitCommand, Callback returnValue) {
		listener.handleCommand(exitCommand);
	}
}
