/*
 * Draws a skinned mesh. Before mesh.draw it binds per-vertex bone indices and weights as
 * four-float attributes and uploads the current frame's bone data as a float uniform array. The
 * first constructor builds the mesh from MeshData and copies both bone arrays into direct buffers;
 * update or the first render then creates their GL objects. Each render calls advanceFrame, which
 * accumulates speed-scaled time and picks a frame from the sequence's time keys. When the sequence
 * duration is passed, a different random sequence starts at frame 1.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;

/**
 * A skinned mesh whose bone indices and weights come from their own GL buffers and whose bone data
 * comes from the current animation frame.
 */
public class SkeletonModel extends ModelNode
{
    private int boneCount;

    private VertexBuffer2 boneIndexBuffer;
    private AttributeBuffer boneWeightBuffer;

    private Animation2 animation;
    private int frameStamp = -1;

    private int shaderId;
  
    private float speed = 1.0f;
    
    private long startTime = 0;
    private int  sequenceIndex = 0;
    private long lastFrameTime = 0;
    private long sequenceStart = 0;
    /**
     * Seconds of speed-scaled time since the frame last changed; zeroed on every frame change and
     * every sequence switch.
     */
    private float elapsed = 0.0f;
    private int   frameIndex = 0;


    public SkeletonModel(MeshData md, VertexBuffer2 boneIndices, AttributeBuffer boneWeights, Animation2 animation)
    {
        boneIndexBuffer = boneIndices;
        boneWeightBuffer = boneWeights;
        this.animation = animation;


        mesh.allocateFrom(md.getVertices(), md.getTexCoords(), md.getNormals(), null, md.getIndices());
        mesh.allocateFor(material);
        mesh.reset();
        material.setIndexCount(md.getIndices().length);

        boneCount = md.getCount();


        // allocate needs a nonzero count from the deserialized buffer. The stored array is copied
        // into the direct buffer and then released, so later uploads work from the buffer alone.
        boneIndexBuffer.allocate();
        boneIndexBuffer.putStoredData();
        boneIndexBuffer.clearData();

        boneWeightBuffer.allocate();
        boneWeightBuffer.putStoredData();
        boneWeightBuffer.clearData();

        startTime = GameUtils.getTimerMillis();
        lastFrameTime = GameUtils.getTimerMillis();
    }

    /**
     * Shares mesh, material, buffers and animation with sm, so a material.shader written by
     * either model shows in both. frameStamp stays -1, so the first render uploads again.
     */
    public SkeletonModel (SkeletonModel sm)
    {
        mesh           = sm.getMesh();
        material       = sm.getShaderState();
        boneIndexBuffer = sm.getBoneIndexBuffer();
        boneWeightBuffer = sm.getBoneWeightBuffer();
        boneCount      = sm.getBoneCount();
        speed          = sm.getSpeed();
        animation      = sm.getAnimation();
        shaderId       = sm.shaderId;

        startTime = GameUtils.getTimerMillis();
    }

    @Override
    public void update()
    {
        boneIndexBuffer.upload();
        boneWeightBuffer.upload();
	    mesh.uploadFor(material);
        frameStamp = GameRenderer.getStartCount();
    }

    @Override
    public void render(AndroidGL20 gl, Camera cam, Light light)
    {
        if (modifier != null)
        {
            modifier.update(transform);
        }

        // re-upload the buffers when the renderer has restarted
        if (frameStamp != GameRenderer.getStartCount())
        {
            boneIndexBuffer.upload();
            boneWeightBuffer.upload();
            frameStamp = GameRenderer.getStartCount();
        }
        
      
        // Set again every frame because renderUnlit replaces material.shader.
        material.shader = shaderId;

        // advanceFrame can switch sequenceIndex as well as the frame, and the uniform below reads
        // both, so it has to run first.
        frameIndex = advanceFrame();
        
        if (AppContext.getShaderManager().getCurrentShaderId() != material.shader)
        {
        	AppContext.getShaderManager().activateById(material.shader);
        }
        SkinnedMaterial skinnedMaterial = (SkinnedMaterial)AppContext.getShaderManager().getShaderById(material.shader);


        boneIndexBuffer.bind();
        // Four floats per vertex, tightly packed from offset 0; the pointer takes whichever array
        // buffer is bound at this call, hence the bind just above.
        gl.glVertexAttribPointer(skinnedMaterial.getHandles().boneIndexLocation, 4, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(skinnedMaterial.getHandles().boneIndexLocation);

        boneWeightBuffer.bind();
        gl.glVertexAttribPointer(skinnedMaterial.getHandles().boneWeightLocation, 4, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(skinnedMaterial.getHandles().boneWeightLocation);

        GLES20.glUniform1fv(skinnedMaterial.getHandles().bonesLocation, animation.getSequence(sequenceIndex).getFrame(frameIndex).length, animation.getSequence(sequenceIndex).getFrame(frameIndex), 0);

        mesh.draw(gl, material, transform, cam, light);
    }
    public void renderUnlit(AndroidGL20 gl, Camera cam, Light light)
    {
        // render restores material.shader from shaderId, so this swap only lasts until the next
        // render; no bone attributes are set here.
        material.shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        mesh.draw(gl, material, transform, cam, light);
    }

    private void randomizeSequence()
    {
        int prev = sequenceIndex;

        if (animation.getSequences().length > 1)
        {
            do
            {
                // A scaled random number modulo the sequence count, retried until it differs from
                // the previous index: 0.537 gives 53.7 % 3 = 2.7, so index 2. With a single
                // sequence the index stays put.
                sequenceIndex = (int)((Math.random() * 100) % animation.getSequences().length);
            }
            while (sequenceIndex == prev);
        }
    }

    private int advanceFrame()
    {			
        long current = GameUtils.getTimerMillis();

        if (sequenceStart == 0)
        {
            sequenceStart = current;
        }
        float dt = current - lastFrameTime;

        // dt is in milliseconds and elapsed grows in seconds times speed, so 50 ms at speed 2 adds
        // 0.1.
        elapsed += ((dt / 1000.0f) * speed);

        int frame = 1;

        float t = 0;
        float[] sequenceTimes = animation.getSequence(sequenceIndex).getTimes();

        if (speed > 0)
        {
            // The base time is the key of the frame before the current one, passed through
            // clampInt.
            t = sequenceTimes[GameUtils.clampInt(0, 30, (frameIndex - 1))];
        }
        else
        {
            if (frameIndex == 0)
            {
                frameIndex = sequenceTimes.length - 1;
            }
            t = sequenceTimes[frameIndex];
        }

        // Once elapsed plus the base passes the sequence duration, timing restarts and a different
        // random sequence begins at frame 1.
        if (elapsed + t > animation.getDuration(sequenceIndex))
        {
            startTime     = current;
            sequenceStart = current;
            lastFrameTime = current;
            elapsed = 0;
            frame   = 1;

            randomizeSequence();

            return frame;
        }

        t += elapsed;

        // the last frame is used when no frame time lies beyond t
        frame = sequenceTimes.length - 1;

        // Picks the first key greater than t, with the last key excluded. With keys 0, 0.1, 0.2,
        // 0.3, frame 2 and elapsed 0.05, t is 0.15 and the frame stays 2. With elapsed 0.15, t is
        // 0.25 and the result is frame 3.
        for (int i = 0, len = sequenceTimes.length - 1; i < len; i++)
        {
            if (sequenceTimes[i] > t)
            {
                frame = i;
                break;
            }
        }

        lastFrameTime = current;

        if (frame != frameIndex)
        {
            sequenceStart = current;
            elapsed = 0;
        }

        return frame;
    }


    public void setShaderName(String name)
    {
        shaderId = AppContext.getShaderManager().getShaderIdByName(name);

        material.shader = shaderId;
    }

    public void reset()
    {
        Log.v("skeleton", " reset");
        startTime = GameUtils.getTimerMillis();
        lastFrameTime = GameUtils.getTimerMillis();
        // Frame 1 makes the next forward base time the first key; elapsed and sequenceIndex keep
        // their values.
        frameIndex = 1;
        sequenceStart = 0;
    }

    public VertexBuffer2 getBoneIndexBuffer()
    {
        return boneIndexBuffer;
    }
    public AttributeBuffer getBoneWeightBuffer()
    {
        return boneWeightBuffer;
    }
    public Animation2 getAnimation()
    {
        return animation;
    }
    public void setSpeed(float _speed)
    {
        speed = _speed;
    }
    public float getSpeed()
    {
        return speed;
    }
    public int getBoneCount() {
        return boneCount;
    }
}
