package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

/**
 * Overlay shown when user is dragging something on the screen
 *
 */
public class TouchDragOverlay implements SceneNode {

    //Menu shapes owned by the overlay
    private QuadSprite dragLabel;
    private QuadSprite dragArrows;

    //Texture ids
    private static int[] textureIds = null;

    //Current screen height (needed to flip y)
    private int screenHeight = 0;

    //Active flag
    private boolean active = false;

    //Owned modelview camera
    private OrthoCamera overlayCamera;

    //Constructor hardcodes everything at startup
    public TouchDragOverlay()
    {
        //Load its textures once
        if (textureIds==null)
        {
            textureIds = new int[3];
            textureIds[0] = AppContext.getMaterialManager().addMaterial("touchdragfont");
            textureIds[1] = AppContext.getMaterialManager().addMaterial("touchdragarrows");
            textureIds[2] = AppContext.getMaterialManager().addMaterial("touchdragarrowsgreen");        }

        //Size the quads from the viewport width, capped at 250
        float imgSize = Math.min(Math.min(Camera.getViewport()[2] * 0.45f, Camera.getViewport()[2] * 0.45f),250f);
        dragLabel = new QuadSprite (imgSize, imgSize, 1f, 1f, null, false, false);
        dragLabel.getMesh().depthTest = false;
        dragLabel.getMesh().noCull = true;
        dragLabel.setTransform(new PointRotationY(0f, 0f, 0f, 0f));
        dragLabel.getShaderState().setTextureId(textureIds[0]);
        dragLabel.getShaderState().setMaterialName("TouchArrowsFont");

        //Set the animated arrows as well
        dragArrows = new QuadSprite (imgSize, imgSize, 1f, 1f, null, false, false);
        dragArrows.getMesh().depthTest = false;
        dragArrows.getMesh().noCull = true;
        dragArrows.setTransform(new PointRotationY(500f, 500f, 0f, 0f));
        dragArrows.getShaderState().setTextureId(textureIds[1]);
        dragArrows.getShaderState().setMaterialName("TouchArrows");

        //Set up the modelview 2d camera
        overlayCamera = new OrthoCamera();
   }

    @Override
    public MeshBuffers2 getMesh()
    {
        return null;
    }

    @Override
    public RenderState getShaderState()
    {
        return null;
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera, Light light)
    {

        if (active)
        {
            //Once the arrow animation has finished, drop it and show the green arrows
            if ((dragArrows.getModifier()!=null)&&(!dragArrows.getModifier().isEnabled()))
            {
                dragArrows.addModifier(null);
                dragArrows.getShaderState().setTextureId(textureIds[2]);
            }

            //Render it on screen with the pushed camera
            OrthoCamera.pushMatrix();
            OrthoCamera.setOrthoProjection();
            overlayCamera.updateViewMatrix();

            dragLabel.render(gl, overlayCamera, light);
            dragArrows.render(gl, overlayCamera, light);

            OrthoCamera.popMatrix();

        }
    }

    public boolean isDragging()
    {
        return (dragArrows.getModifier()!=null)&&(dragArrows.getModifier().isEnabled());
    }

    @Override
    public void addModifier(Animation modifier)
    {
        dragArrows.addModifier(modifier);
    }

    @Override
    public void update()
    {
        dragLabel.update();
        dragArrows.update();
    }

    @Override
    public void setTransform(Transform transform)
    {
        dragLabel.setTransform(transform);
        dragArrows.setTransform(transform);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    //Activate the animated drag overlay at the passed position
    public void startDrag(float x, float y)
    {
        //Set the screen height
        screenHeight = OrthoCamera.getViewport()[3];

        //Show the menu
        active = true;

        //Set it on the passed position
        dragLabel.getTransform().setPosition(x, screenHeight - y,0f);
        dragArrows.getTransform().setScale(0.1f, 0.1f, 1.0f);
        dragArrows.getTransform().setPosition(x, screenHeight - y,0f);
        dragArrows.getShaderState().setTextureId(textureIds[1]);

        //Put the animation on
        dragArrows.addModifier(new SlideEffect(0.1f, 1.0f, 0.00257f));
    }

    //Reposition the menu
    public void moveDrag(float x, float y)
    {
        dragLabel.getTransform().setPosition(x, screenHeight - y,0f);
        dragArrows.getTransform().setPosition(x, screenHeight - y,0f);
    }

    public void stopDrag()
    {
        active = false;
    }

    @Override
    public Transform getTransform()
    {
        return null;
    }

    @Override
    public void setBounds(CullShape bounds)
    {

    }

    @Override
    public CullShape getBounds()
    {
        return null;
    }

}
