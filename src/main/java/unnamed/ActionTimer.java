/*
 * Measures wall-clock milliseconds from start to pause. start records a new start time only when
 * the timer is not already running, and getElapsedMillis reads the live span until pause freezes
 * it.
 */
package unnamed;

public final class ActionTimer {
	public boolean running;
	public boolean paused;
	public long startTime;
	public long pauseTime;

	public ActionTimer() {
		this.reset();
	}

	public void start(){ 
		if (!this.running) {
			this.reset();
			this.startTime = System.currentTimeMillis();
			this.running = true;
			this.paused = true;
		}
	}

	public void pause(){ 
		this.pauseTime = System.currentTimeMillis();
		this.running = false;
		this.paused = false;
	}

	public long getElapsedMillis(){ 
		// The paused flag is true only between start and pause, so here it means the timer is
		// still counting.
		if (this.paused) 
			return System.currentTimeMillis() - this.startTime;
		else return this.pauseTime - this.startTime;
	}

	public void reset(){ 
		this.startTime = 0;
		this.pauseTime = 0;
		this.running = false;
		this.paused = false;
	}

}
