// Stand-in for the Paper API, which no registry here serves: a task run by the server's tick scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long due;
    private long period;
    private boolean cancelled;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    /** A delay of 0 runs on the next tick. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.due = plugin.getServer().getCurrentTick() + delay;
        this.period = period;
        plugin.getServer().schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task if it is due at this tick; true while it stays scheduled. */
    public boolean runIfDue(long tick) {
        if (!cancelled && due <= tick) {
            run();
            if (period <= 0) {
                return false;
            }
            due = tick + period;
        }
        return !cancelled;
    }
}
