// Stand-in for Bukkit's BukkitTask: a timer that the stand-in server ticks.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable runnable;
    private final long period;
    private long wait;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long delay, long period) {
        this.runnable = runnable;
        this.wait = delay;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /** One tick: runs the task when it is due; false once cancelled. */
    public boolean tick() {
        if (!cancelled && --wait <= 0) {
            wait = period;
            runnable.run();
        }
        return !cancelled;
    }
}
