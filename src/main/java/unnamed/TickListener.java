/*
 * Callback run every frame with the current time and a region to repaint.
 */
package unnamed;

/**
 * An animation driven by AnimationThread every frame.
 */
public interface TickListener {
	void onTick(long currentTimeMillis, DirtyRect repaintRegion);
}
