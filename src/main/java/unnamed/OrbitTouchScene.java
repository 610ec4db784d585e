/*
 * A simpler orbit scene that shows two models side by side under a light carrying an OrbitEffect,
 * where one finger orbits the camera around the origin and a pinch zooms it. onTouch only updates
 * camera fields, while resize applies the light and draws the layers each frame. render marks the
 * scene ready after its first update, and touches before then are ignored. Taps are detected but
 * only logged.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class OrbitTouchScene extends Scene{
	private DomeParticleSystem target;
		
	public OrbitTouchScene()
	{
		setMapSize(7, 3.0f);
		setNearPlane(1.0f);
		setFarPlane(200.0f);
		
		context =new SceneLight();
		((SceneLight)context).setListener(new OrbitEffect(new Vector32(0, 1, 0), Axis.Y, 5.0f, 0.1f));
		ready = false;
		
		ModelNode m = modelFactory.loadModel("b7", false);
		m.getShaderState().loadTexture(new BitmapTexture3("lands"));
		
		// The two models sit at X -5 and X 5, each scaled by 4.
		m.setTransform(new PointRotationY(-5, 0, 0, 0));
		m.getTransform().setScale(4);
		
		addFrontSprite(m);
		
		// second model shares the first one's texture
		ModelNode m2 = modelFactory.loadModel("b27", false);
		m2.getShaderState().setTextureId(m.getShaderState().getTextureId());
		m2.setTransform(new PointRotationY(5, 0, 0, 0));
		m2.getTransform().setScale(4);
		addFrontSprite(m2);
	}
	
	@Override
	public void render(AndroidGL20 gl) 
	{
		update();
		ready = true;
	}
	
	@Override
	public void resize(AndroidGL20 gl)
	{
		super.resize(gl);
		
		context.apply(camera);
		
		drawLayers(gl);
		endFrame();
	}
	
	@Override
	public boolean onTouch(MotionEvent e)
	{
	
		// Touches that arrive before the first render are dropped.
		if(!ready) return false;
		float x = e.getX();
		float y = e.getY();
		
		switch(e.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			touchX = e.getX();
			touchY = e.getY();
			dragDistance = 0;
			touchTime = System.currentTimeMillis();
			dragging = false;
			// touchMode 1 is one-finger rotate and 2 is pinch. Lifting any extra finger sets 0, so
			// the remaining finger does nothing until a new down.
			touchMode = 1;
		break;
		
		case MotionEvent.ACTION_UP:
			// short touch with little movement counts as a tap
			if(System.currentTimeMillis() - touchTime < 750)
			{
				// The tap limit here is 10% of the viewport height, 100 pixels on a 1000 pixel
				// viewport, and a tap only writes a log line.
				if(dragDistance < RayPicker.getCurrentViewport()[3] * 0.1f)
				{
					Log.v("TestingLocation", "TouchEvent triggered");
				}
			}
			touchTime = 0;
			dragging = false;
			touchMode = 0;
		break;
		
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
		break;
		
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			touchMode = 2;
			defaultSpan = getPinchSpan(e);
		}
		break;
		
		case MotionEvent.ACTION_MOVE:
		{
			// rotation movement
			if(touchMode == 1)
			{
				if(!dragging)
				{
					// dragging starts once the finger moves past a share of the viewport height
					if(Math.abs(touchX - x) > RayPicker.getCurrentViewport()[3] * 0.025f ||
					Math.abs(touchY - y) > RayPicker.getCurrentViewport()[3] * 0.025f)
					{
						dragging = true;
						touchX = x;
						// Moving the reference to the current point keeps the threshold distance
						// from turning into a jump.
						touchY = y;
					}
				}
				// Before dragging starts, touchX and touchY remain the press point, so each event
				// adds its full offset from it.
				dragDistance += Math.abs(touchX - x) + Math.abs(touchY - y);
				
				if(dragging) 
				{
					// Pitch is clamped to 13 to 75 degrees but yaw is not, so the camera can
					// circle fully; the position is the offset alone, orbiting the origin.
					setCameraPitch(getCameraPitch() + (touchY - y) * (zoomSpeed / 75));
					if(getCameraPitch() > 75) setCameraPitch(75);
					if(getCameraPitch() < 13) setCameraPitch(13);
					getViewOffset().y = (float)Math.cos(getCameraPitch() * 0.017453292f) * getCameraRadius();
			
					setCameraYaw(getCameraYaw() + (touchX - x) * rotateSpeed);
					getViewOffset().x = (float)Math.sin(getCameraYaw() * 0.017453292f) *
										(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
					
					getViewOffset().z = (float)Math.cos(getCameraYaw() * 0.017453292f) *
										(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
                    
					camera.position.set(getViewOffset().x, getViewOffset().y, getViewOffset().z);
					touchX = x;
					touchY = y;
				}
			} else
			if(touchMode == 2)
			{
				// pinch zoom
				touchTime -= 2000;
				
				// touchTime was pushed two seconds back above, so a later UP misses the 750 ms tap
				// window; the span is compared against the baseline from the second press or the
				// last zoom step.
				float scaleChange = getPinchSpan(e);
				dragDistance += Math.abs(defaultSpan - scaleChange);
				if(Math.abs(defaultSpan - scaleChange) > 
				RayPicker.getCurrentViewport()[3] * 0.005f){
					float scale = getCameraRadius();
					// Unsmoothed zoom: the span change times scaleFactor is added to the radius,
					// which is then clamped to the near and far planes, 1 and 200 as set in the
					// constructor.
					setCameraRadius(scale + (defaultSpan - scaleChange) * scaleFactor);
					if(getCameraRadius() > getFarPlane()) setCameraRadius(getFarPlane());
					if(getCameraRadius() < getNearPlane()) setCameraRadius(getNearPlane());
					getViewOffset().y = (float)Math.cos(getCameraPitch() * 0.017453292f) * getCameraRadius();
					getViewOffset().x = (float)Math.sin(getCameraYaw() * 0.017453292f) *
										(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
					getViewOffset().z = (float)Math.cos(getCameraYaw() * 0.017453292f) *
										(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
					camera.position.set(getViewOffset().x, getViewOffset().y, getViewOffset().z);
					// The baseline moves only after a zoom step, so changes under 0.5% of the
					// viewport height build up until they pass it.
					defaultSpan = getPinchSpan(e);
				} 
			}
		}
		break;
		}
		return true;
	}
}
