/*
 * One animation sequence: frames[i] is the float array uploaded as bone data for frame i, and
 * times[i] is the time key SkeletonModel scans to pick it.
 */
package unnamed;

import java.io.Serializable;

public class Sequence implements Serializable
{
	private static final long serialVersionUID = 12441221586651L;
	
	private float[][] frames;
    private float[]   times;


    public Sequence (float[][] frames, float[] times)
    {
        this.frames = frames;
        this.times = times;
    }
	
    public float[] getFrame(int id)
    {
        return frames[id];
    }
    public float[][] getFrames()
    {
        return frames;
    }
    public float[] getTimes()
    {
        return times;
    }
    public float getTime(int id)
    {
        return times[id];
    }
	

}
