package unnamed;

final class CleanupTask implements Runnable {
    private final PageCell owner;

    CleanupTask(PageCell owner) {
        this.owner = owner;
    }

    /**
     * Passes the owner's pending value to setImage, then clears the field.
     */
    public final void run() {
        this.owner.setImage(this.owner.pending);
        this.owner.pending = null;
    }
}
