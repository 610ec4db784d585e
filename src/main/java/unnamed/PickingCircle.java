/*
 * Draws a selection ring on a flat quad that spins all the time and moves through four states. It
 * grows in on show, pulses gently while idle, and shrinks out on hide. In a flash, a new ring
 * grows at the new spot while a copy at the old spot shrinks. The material's depth-enabled flag
 * serves as the shown flag: show() sets it, the end of a hide clears it, and render() only
 * animates while it is set. Every rate is applied per millisecond elapsed since lastTime.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

/**
 * служит индикатором для выделения объектов
 * выглядит, как пульсирующее кольцо
 */
public class PickingCircle extends ModelNode{

	private static final byte STATE_IDLE = 0;
	private static final byte STATE_SHOW = 1;
	private static final byte STATE_HIDE = 2;
	private static final byte STATE_FLASH = 3;
	
	private byte state;
	
	private boolean growing;
	private final float maxScale;
	private final float minScale;
	private final float pulseRate;
	private final float step;
	private float scale;
	private final float spinRate;
	
	private float angle;
	
	private PointRotationY flashArc;
	
	private long lastTime;
	
	public PickingCircle(float tileWidth, float tileHeight){
		super(new QuadSprite(tileWidth,tileHeight,1.0f,1.0f,null,true,true));
		this.state = STATE_IDLE;
		this.growing = true;
		this.maxScale = 1.05f;
		this.minScale = 0.95f;
		// At 0.0001 per ms, one pulse from 0.95 to 1.05 takes 1000 ms. At 0.005 per ms, a show
		// grows from 0.2 to 1.05 in 170 ms.
		this.pulseRate = 0.0001f;
		this.step = 0.005f;
		this.scale = 1.0f;
		this.spinRate = 0.05f;
		this.angle = 0.0f;
		this.flashArc = new PointRotationY(0.0f,0.0f,0.0f,0.0f);
		
		this.lastTime = GameUtils.getTimerMillis();
		this.material.setMaterialName("PickingCircle");
	}

	private void animate(){
		long currentTime = GameUtils.getTimerMillis();
		long elapsedTime = currentTime - this.lastTime;
		// The product elapsedTime * spinRate is taken modulo 360, since * and % bind left to
		// right. A 20 ms frame adds 1 degree, and the wrap below keeps the angle under 360.
		this.angle += elapsedTime * this.spinRate%360;
		if(this.angle >= 360.0f) this.angle %=360.0f;
		this.transform.setRotation(Axis.Y,this.angle);
		
		if(this.state == STATE_IDLE){
			if(this.growing){
				this.scale += this.pulseRate*elapsedTime;
				if(this.scale>=this.maxScale){
					this.growing = false;
					this.scale = this.maxScale;
				}	
			}
			else{
				this.scale -= this.pulseRate*elapsedTime;
				if(this.scale<=this.minScale){
					this.growing = true;
					this.scale = this.minScale;
				}
			}
		}
		else if(this.state == STATE_FLASH){
				// the previous ring shrinks away while the new one grows
				this.scale += this.step*elapsedTime;
				// flashArc holds the old ring's transform and spins with the new ring. Its scale
				// is maxScale minus the new ring's scale, so it shrinks from 0.85 to 0 while the
				// new ring grows from 0.2 to 1.05.
				this.flashArc.getValuesDirty(true)[3] = this.angle;
				// This follows the same rule as the main ring below: add 0.5 to the scale when
				// values[1] is at least 1.0.
				if(this.flashArc.getValues()[1] < 1.0f){
					this.flashArc.setScale(this.maxScale-this.scale);
				}
				else{
					this.flashArc.setScale(this.maxScale-this.scale+0.5f);
				}
				if(this.scale>=this.maxScale){
					this.growing = false;
					this.scale = this.maxScale;
					this.state = STATE_IDLE;
				}
		}
		else if(this.state == STATE_SHOW){
			this.scale += this.step*elapsedTime;
			if(this.scale>=this.maxScale){
				// Setting growing to false makes the idle pulse start by shrinking down from
				// maxScale.
				this.growing = false;
				this.scale = this.maxScale;
				this.state = STATE_IDLE;
			}	
		}
		else if(this.state == STATE_HIDE){
			this.scale -= this.step*elapsedTime;
			if(this.scale<=0.0f){
				this.growing = true;
				this.scale = 0.0f;
				this.state = STATE_IDLE;
				// Clearing the flag stops render() from animating, so the ring stays at scale 0
				// until show() is called.
				this.material.setDepthEnabled(false);
			}
		}
		
		if(this.transform.getValues()[1] < 1.0f)this.transform.setScale(this.scale);
		else this.transform.setScale(this.scale+0.5f);
		
		this.lastTime = currentTime;
	}
	
	public void show(float px, float py, float pz){
		// Y positions above 2.0 are lifted by 0.16.
		if(py > 2.0f)py+=0.16f;
		// If the ring is already shown, it flashes. The current transform is copied before moving,
		// so the old ring shrinks where it was.
		if(this.material.getDepthEnabled()){
			this.scale = 0.2f;
			this.state = STATE_FLASH;
			this.flashArc.copyFrom(this.transform);
			this.transform.setPosition(px, py, pz);
		}
		else{
			this.scale = 0.2f;
			this.state = STATE_SHOW;
			this.material.setDepthEnabled(true);
			this.transform.setPosition(px, py, pz);
		}
		// Resetting lastTime keeps the time spent hidden, when animate() does not run, out of the
		// first elapsed value.
		this.lastTime = GameUtils.getTimerMillis();
	}
	
	public void hide(){
		this.state = STATE_HIDE;
	}
	
	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light){
		if(this.material.getDepthEnabled()){
				this.animate();
		}
		this.mesh.draw(gl, this.material, this.transform, camera, light);
		// During a flash, the same mesh is drawn a second time with the old ring's transform.
		if(this.state == STATE_FLASH){
			
			this.mesh.draw(gl, this.material, this.flashArc, camera, light);
		}
	}
	
	@Override
	public void update(){
		this.mesh.uploadFor(this.material);
	}
}
