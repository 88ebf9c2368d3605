/*
 * Loading form carrying the LOADING command. startTimer creates a Timer that runs LoadingAnimTask
 * at once and then every second. started turns repeated calls into no-ops, and nothing shown
 * resets it.
 */
package unnamed;

import java.util.Timer;

/**
 * Display a loading Screen.
 */
public final class TimerScreen extends Form
{
    public boolean started = false;
    public Timer timer;
    int elapsed;
    String label;
    
    public TimerScreen() 
    {
        this(null);
    }
    
    public TimerScreen(Style style)
    {
        super(null, style);
        
        this.addCommand(Commands.LOADING);
    }

    public final void startTimer()
    {
        if (!this.started)
        {
            this.timer = new Timer();
            this.started = true;
            this.elapsed = 0;
            LoadingAnimTask task = new LoadingAnimTask(this);
            this.timer.schedule(task, 0L, 1000L);
        }
    }
}
