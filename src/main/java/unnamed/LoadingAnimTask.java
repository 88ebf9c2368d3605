/*
 * Timer tick that animates a loading label. Each run bumps the screen's elapsed counter and uses
 * elapsed % 4 to pick one of four label variants, ending in zero to three dots.
 */
package unnamed;

import java.util.TimerTask;

final class LoadingAnimTask extends TimerTask {
    private final TimerScreen screen;

    LoadingAnimTask(TimerScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.elapsed++;
        if (screen.elapsed % 4 == 0) {
            screen.label = "Đang tải";
        } else if (screen.elapsed % 4 == 1) {
            screen.label = "Đang tải .";
        } else if (screen.elapsed % 4 == 2) {
            screen.label = "Đang tải ..";
        } else if (screen.elapsed % 4 == 3) {
            screen.label = "Đang tải ...";
        }

        if (screen.label != null) {

        	// The shared LOADING command is removed before it is relabeled and added back, so the
        	// screen registers it anew with the new label.
        	screen.removeCommand(Commands.LOADING);
            Commands.LOADING.label = screen.label;
            screen.addCommand(Commands.LOADING);
        }
    }
}
