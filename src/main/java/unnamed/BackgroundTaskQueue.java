/*
 * Runs queued Event tasks one at a time on a single background thread, reached through a lazily
 * created shared instance. enqueue starts a worker when none is running, and otherwise appends the
 * task unless it is already waiting. run takes tasks from the front under the object's lock and
 * executes each at minimum priority. When the queue is empty, the worker clears its own reference
 * and ends, so the next enqueue starts a new thread.
 */
package unnamed;

import java.util.Vector;

public final class BackgroundTaskQueue implements Runnable {
    private static BackgroundTaskQueue instance;
    /**
     * Pending tasks in FIFO order; every read and change happens inside a block synchronized on
     * this queue.
     */
    private Vector tasks;
    /**
     * Non-null while a worker thread is running; run sets it back to null when it finds the queue
     * empty.
     */
    private Thread worker;

    private BackgroundTaskQueue() {
        this.tasks = new Vector();
        this.worker = null;
    }

    public static BackgroundTaskQueue getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskQueue();
        }
        return instance;
    }

    public final synchronized void enqueue(Event task) {
        if (this.worker == null) {
            this.tasks.addElement(task);
            this.worker = new Thread(this);
            this.worker.start();
            return;
        }
        synchronized (this) {
            // Duplicates, judged by equals, are dropped, so a task that is already waiting is not
            // queued twice.
            if (this.tasks.contains(task)) {
                return;
            } else if (this.tasks.size() <= 0 || this.tasks.elementAt(0) == null || !this.tasks.elementAt(0).equals(task)) {
                addTask(task);
                return;
            }
        }
    }

    private void addTask(Event task) {
        for (int i = 0; i < this.tasks.size(); i++) {
            Event t = (Event) this.tasks.elementAt(i);
        }
        this.tasks.addElement(task);
    }

    public final void cancelAll() {
        synchronized (this) {
            for (int i = 0; i < this.tasks.size(); i++) {
                Event task = (Event) this.tasks.elementAt(i);
                task.cancel();
            }
            // Clearing the queue makes the worker find it empty after its current task and stop.
            this.tasks.removeAllElements();
        }
    }

    public final void run() {
        Event task;
        while (true) {
            synchronized (this) {
                // The worker is cleared while the lock is held, so a concurrent enqueue either
                // adds its task before this check or sees null and starts a new thread.
                if (this.tasks.size() <= 0) {
                    this.worker.interrupt();
                    this.worker = null;
                    return;
                }
                synchronized (this) {
                    task = (Event) this.tasks.firstElement();
                    this.tasks.removeElementAt(0);
                }
            }
            try {
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                if (task == null) {
                    // a null task stops the worker
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                    return;
                }
                task.execute();
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            } catch (Exception e) {
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            } catch (Throwable th) {
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                throw th;
            }
        }
    }
}
