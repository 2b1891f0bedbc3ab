/*
 * Runs a Runnable repeatedly on its own Timer: start schedules this task at a fixed rate, with the
 * first run after one interval, and stop cancels the Timer. A TimerTask can be scheduled only once
 * and a cancelled Timer accepts no new tasks, so each instance supports one start/stop cycle.
 */
package eu.weldaria.games;

import java.util.Timer;
import java.util.TimerTask;

public final class ScheduledTask extends TimerTask {
	private boolean running;
	private Timer timer;
    private Runnable task;
    
    public ScheduledTask() {
    	running = false;
    	task = null;
    	timer = new Timer();
    }
    
    public final synchronized void start(Runnable task, long interval) {
    	running = true;
    	this.task = task;
    	timer.scheduleAtFixedRate(this, interval, interval);
    }
    
    public final synchronized void stop() {
    	if (running) {
    		running = false;
    		timer.cancel();
    		task = null;
    	}
    }
    
    public final void run() {
    	// Copying task into a local means a concurrent stop that sets task to null cannot cause a
    	// NullPointerException between the check and the call.
    	Runnable current = task;
    	if (current != null) {
    		current.run();
    	}
    }
}
