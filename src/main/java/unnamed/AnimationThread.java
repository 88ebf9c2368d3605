/*
 * Runs a background loop that drives the current screen's animation at about one frame every 50
 * ms. Each frame updates the screen and the tick listeners with a shared DirtyRect. It then
 * repaints the area they marked and resets that area to empty. Three minutes past the screen's
 * startTime, or while no screen is shown, the loop falls back to 300 ms sleeps. The outer loop
 * restarts after an interruption or a logged error, so run never returns.
 */
package unnamed;

public final class AnimationThread extends Thread {
    private static ObjectList animations;
    public AnimationThread() {
        super("AnimationThread");
    }
    
    public final void run() {
        long sleepTime = 50L;
        DirtyRect dirtyRect = new DirtyRect();
        while (true) {
            try {
                while (true) {
                    EventHandler item;
                    // Animates only while the current screen is shown.
                    if ((item = StyleRegistry.currentScreen) != null && item.shown) {
                        long startTime;
                        // animate only within three minutes of the screen's start time
                        if ((startTime = System.currentTimeMillis()) - item.startTime < 60L * 3L * 1000L) {
                            item.update(startTime, dirtyRect);
                            if (animations != null) {
                                Object[] items = animations.items;
                                TickListener animation;
                                // The listener array may have spare slots, and the first null ends
                                // the pass.
                                for (int i = 0; i < items.length && (animation = (TickListener) items[i]) != null; ++i) {
                                    animation.onTick(startTime, dirtyRect);
                                }
                            }
                            if (dirtyRect.dirty) {
                                // An edge still at its sentinel value was never marked and becomes
                                // 0. Otherwise the width is maxX - minX + 1, so a span of 10..29
                                // gives 20.
                                item.repaint(dirtyRect.minX == Integer.MAX_VALUE ? 0 : dirtyRect.minX,
                                             dirtyRect.minY == Integer.MAX_VALUE ? 0 : dirtyRect.minY,
                                             (dirtyRect.maxX == Integer.MIN_VALUE ? 0 : dirtyRect.maxX - dirtyRect.minX) + 1,
                                             (dirtyRect.maxY == Integer.MIN_VALUE ? 0 : dirtyRect.maxY - dirtyRect.minY) + 1);
                                // The edges go back to their sentinels so that the next frame
                                // starts with no marked area.
                                dirtyRect.minX = Integer.MAX_VALUE;
                                dirtyRect.minY = Integer.MAX_VALUE;
                                dirtyRect.maxX = Integer.MIN_VALUE;
                                dirtyRect.maxY = Integer.MIN_VALUE;
                                dirtyRect.dirty = false;
                                MainCanvas.instance.serviceRepaints();
                            }
                            long computationTime;
                            // A frame that takes 12 ms sleeps 38 ms. A frame that takes 50 ms or
                            // more uses the MIN_VALUE marker and sleeps only 10 ms.
                            if ((computationTime = System.currentTimeMillis() - startTime) >= 50L) {
                                sleepTime = Integer.MIN_VALUE;
                            } else {
                                sleepTime = 50L - computationTime;
                            }
                        } else if (sleepTime != 300L) {
                            // The first idle pass only sets 300 and loops again without sleeping;
                            // later passes fall through and sleep 300 ms.
                            sleepTime = 300L;
                            continue;
                        }
                        if (sleepTime == Integer.MIN_VALUE) {
                            Thread.sleep(10L);
                        } else {
                            Thread.sleep(sleepTime);
                        }
                        System.currentTimeMillis();
                        continue;
                    }
                    sleepTime = 300L;
                    Thread.sleep(300L);
                }
            } catch (InterruptedException ignored) {
            } catch (Throwable throwable) {
                Logger.log("error", "de.enough.polish.ui.AnimationThread", 280,
                           "unable to animate screen", throwable);
            }
        }
    }
}
