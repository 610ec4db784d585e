/*
 * Holds an animation as parallel arrays: sequences[i] pairs with durations[i], the length
 * SkeletonModel compares with elapsed playback time. Getters return the stored arrays themselves,
 * and the indexed ones throw on an out-of-range id.
 */
package unnamed;

import java.io.Serializable;

public class Animation2 implements Serializable
{
	private static final long serialVersionUID = 85641278124651L;
	
	private float[] durations;
    private Sequence[] sequences;
    public Animation2(Sequence[] sequences, float[] durations)
    {
        this.sequences = sequences;
        this.durations = durations;
    }

    public Sequence[] getSequences()
    {
        return sequences;
    }
    public Sequence getSequence(int id)
    {
        return sequences[id];
    }
    public float[] getDurations()
    {
        return durations;
    }
    public float getDuration(int id)
    {
        return durations[id];
    }

}
