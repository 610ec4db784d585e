/*
 * Counts rendered frames and, every 50 frames, turns the elapsed nanoTime into an average ms per
 * frame, then logs it and publishes the rate in a static field shared by every instance.
 */
package unnamed;

import android.util.Log;

public class FpsCounter {

	private int frameCount = 0;
	private long lastTime = System.nanoTime();

	public static double fps;
	
	public FpsCounter() {

	}
	
	public void update() {
		frameCount++;
		
		final int cycleSize = 50;
		
		if(frameCount % cycleSize == 0) {
			long now = System.nanoTime();
			
			// Nanoseconds to milliseconds: 50 frames over 1e9 ns give 1000 ms, 20 ms per frame and
			// 50 fps.
			double diff = ((now - lastTime)/1000000000.0)*1000.0;
			double cycle = diff/frameCount;
			fps = 1000.0/cycle;
			Log.v("FpsCounter", "fps: " + (1000.0/cycle) + ", average ms/frame: " + cycle);
			frameCount = 0;
			lastTime = now;
		}
	}
}
