/*
 * Converts screen touches into world-space hits for a scene whose ground is the y = 0 plane. Each
 * picker unprojects the touch at depth 0 and at depth 1 through the static currentViewport to get
 * a near point and a far point. It then either intersects that ray with the ground or measures the
 * ray's distance to fixed points. setViewport must run before any picker is used, while
 * getViewport builds a full-display viewport lazily.
 */
package unnamed;

import android.opengl.GLU;
import android.util.Log;
import android.view.Display;

public class RayPicker {
	private static int[] viewport;		//default viewport??
	private static int[] screenMargin; //screenheight - viewport height
	private static int[] currentViewport;
	static{
		screenMargin=new int[2]; //0 = x margin, 1 = y margin
	}
	
	public static void initViewport(){
		Display display = AppContext.getActivity().getWindowManager().getDefaultDisplay();
		viewport=new int[]{0,0,display.getWidth(),display.getHeight()};
	}
	
	public static int[] getViewport() {
		if(viewport==null){
			initViewport();
		}
		return viewport;
	}

	public static void setViewport(int[] viewport) {
		Display display = AppContext.getActivity().getWindowManager().getDefaultDisplay();
		screenMargin[0]=display.getWidth()-viewport[2];
		screenMargin[1]=display.getHeight()-viewport[3];
		
		currentViewport = viewport;
	}
	public static int[] getCurrentViewport() {
		return currentViewport;
	}
	
	public static Vector32 pickGridPoint(int tcount, float tsize, 
			float x, float y, float[] mMatrix, float[] pMatrix){
		//unproject from near to far
		float[] near =  new float[4];
		// Window y grows upward in GL, so the touch y is flipped against the viewport height
		// before unprojecting.
		GLU.gluUnProject(x, currentViewport[3]-y,0.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, near, 0);
		// Dividing by w turns the homogeneous result into a 3D point; when w is 0 the raw values
		// are kept.
		if(near[3]!=0){
		near[0]/=near[3]; near[1]/=near[3]; near[2]/=near[3];  
		}
		Vector32 v1=new Vector32(near[0],near[1],near[2]); //near point
		
		float[] far =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]-y, 1.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, far, 0);
		
		if(far[3]!=0){
			far[0]/=far[3]; far[1]/=far[3];  far[2]/=far[3];
		}
		Vector32 v2=new Vector32(far[0],far[1],far[2]); //far point
		
		//intersection with xz-plane (y = 0)
		float s = (-v1.y)/ (v2.y-v1.y);
		// s is the fraction along the ray from near to far at which y reaches 0. For example, a
		// near y of 10 and a far y of -30 give s = 10/40 = 0.25.
		float rx = v1.x + s*(v2.x-v1.x);
		float rz = v1.z + s*(v2.z-v1.z);
		
		if(Math.abs(rx)<tcount*tsize*0.5f && Math.abs(rz)<tcount*tsize*0.5f){
			// These steps round to the nearest multiple of tsize. With tsize 2, rx 2.6 goes to 2,
			// then 3, then 1, so x = 2; rx 0.4 goes to 0, then -1, then 0, so x = 0.
			int newX = (int)(rx/(tsize/2.0f));
			int newZ = (int)(rz/(tsize/2.0f));
			newZ = newZ > 0 ? newZ + 1 : newZ - 1;
			newX = newX > 0 ? newX + 1 : newX - 1;
			newZ/=2;
			newX/=2;
			return new Vector32(
					newX*tsize,
					0.07f,
					newZ*tsize);
		}
		
		return null;
	}
	
	//pick land(grass)
	public static Vector32 pickLandPoint(int tcount, float tsize, 
			float x, float y, float[] mMatrix, float[] pMatrix){
		//unproject from near to far
		float[] near =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]-y,0.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, near, 0);
		if(near[3]!=0){
		near[0]/=near[3]; near[1]/=near[3]; near[2]/=near[3];  
		}
		Vector32 v1=new Vector32(near[0],near[1],near[2]); //near point
		
		float[] far =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]-y, 1.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, far, 0);
		
		if(far[3]!=0){
			far[0]/=far[3]; far[1]/=far[3];  far[2]/=far[3];
		}
		Vector32 v2=new Vector32(far[0],far[1],far[2]); //far point
		
		//tower
		Vector32 n = new Vector32(25.36f,21f,-51.0f);
		// Only this point, set after construction, is tested. A ray that passes within 8 units of
		// it sends a navigation message and returns null instead of a ground point.
		n.set(25.36f,16.4f,-53.0f);
		if(isWithinTriangleDistance(v2, v1, n,8f)){
			Log.v("RayPicking : pickLands","go to castle loc");
			NavigationMessage msg = new NavigationMessage(
					'g',
					EventCodes.idOf("GT1MAP"),
					EventCodes.defaultAttributes,
					new IntValue(0));
			Browser.instance.send(msg);
			return null;
		}
		
		//intersection with xz-plane (y = 0)
		float s = (-v1.y)/ (v2.y-v1.y);
		float rx = v1.x + s*(v2.x-v1.x);
		float rz = v1.z + s*(v2.z-v1.z);
		
		if(Math.abs(rx)<tcount*tsize*0.5f && Math.abs(rz)<tcount*tsize*0.5f){
			int newX = (int)(rx/(tsize/2.0f));
			int newZ = (int)(rz/(tsize/2.0f));
			newZ = newZ > 0 ? newZ + 1 : newZ - 1;
			newX = newX > 0 ? newX + 1 : newX - 1;
			newZ/=2;
			newX/=2;
			return new Vector32(
					newX*tsize,
					0.07f,
					newZ*tsize);
		}
		
		return null;
	}

	
	
	public static int pickEdgeIndex(int tcount, float tsize, 
			float x, float y, float[] mMatrix, float[] pMatrix){
		//unproject from near to far
		float[] near =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]-y,0.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, near, 0);
		if(near[3]!=0){
		near[0]/=near[3]; near[1]/=near[3]; near[2]/=near[3];  
		}
		Vector32 v1=new Vector32(near[0],near[1],near[2]); //near point
		
		float[] far =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]-y, 1.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, far, 0);
		
		if(far[3]!=0){
			far[0]/=far[3]; far[1]/=far[3];  far[2]/=far[3];
		}
		Vector32 v2=new Vector32(far[0],far[1],far[2]); //far point
		
		//intersection with xz-plane (y = 0)
		float s = (-v1.y)/ (v2.y-v1.y);
		float rx = v1.x + s*(v2.x-v1.x);
		float rz = v1.z + s*(v2.z-v1.z);
		
		// Four fixed 3-by-3 zones, centred 17 units out along each axis, map to edge indices: +x
		// gives 3, -x gives 1, -z gives 0 and +z gives 2. Anywhere else gives -1.
		if(rx < 18.5f && rx > 15.5f && rz < 3f && rz>-3f){
			return 3;
		}
		if(rx > -18.5f && rx < -15.5f && rz < 3f && rz>-3f){
			return 1;
		}
		if(rx < 3f && rx > -3f && rz > -18.5f && rz < -15.5f){
			return 0;
		}
		if(rx < 3f && rx > -3f && rz < 18.5f && rz > 15.5f){
			return 2;
		}
		
		return -1;
	}
	
public static int pickTileIndex(int tcount, float tsize, 
			float x, float y, float[] mMatrix, float[] pMatrix, TileLayout layout){
		//unproject from near to far
		float[] near =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]-y,0.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, near, 0);
		if(near[3]!=0){
		near[0]/=near[3]; near[1]/=near[3]; near[2]/=near[3];  
		}
		Vector32 v1=new Vector32(near[0],near[1],near[2]); //near point
		
		float[] far =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]-y, 1.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, far, 0);
		
		if(far[3]!=0){
			far[0]/=far[3]; far[1]/=far[3];  far[2]/=far[3];
		}
		Vector32 v2=new Vector32(far[0],far[1],far[2]); //far point
		// A ray near any of a stack of points on the y axis returns 24 before the ground is
		// tested; the radii shrink from 2.5 at y 1 to 0.5 at y 7.
		Vector32 n = new Vector32(0f,1f,0f);
		
		//tower
		if(isWithinTriangleDistance(v2, v1, n,2.5f))return 24;
		
		n.set(0f,4.5f,0f);
		//first wall
		if(isWithinTriangleDistance(v2, v1, n,1.0f))return 24;
		n.set(0f,6f,0f);
		//2nd wall
		if(isWithinTriangleDistance(v2, v1, n,0.6f))return 24;
		
		n.set(0f,7f,0f);
		//3rd wall
		if(isWithinTriangleDistance(v2, v1, n,0.5f))return 24;
		
		//intersection with xz-plane (y = 0)
		float s = (-v1.y)/ (v2.y-v1.y);
		float rx = v1.x + s*(v2.x-v1.x);
		float rz = v1.z + s*(v2.z-v1.z);
		// Tiles are scanned in layout order, and the first tile whose tsize square around its
		// position holds the hit wins. The layout must therefore supply tcount*tcount positions.
		for(int i = 0; i < (tcount*tcount); i++){

			PointRotationY p = layout.getPosition(i);
			
			if((rx < p.getValues()[0]+(0.5f*tsize)) && (rx > p.getValues()[0]-(0.5f*tsize))){
				if((rz < p.getValues()[2]+(0.5f*tsize)) && (rz > p.getValues()[2]-(0.5f*tsize))){
					
					// Indices 3, 10, 17, 21, 22 and 23 are reported as no hit even when the ray
					// lands on them.
					switch(i){
						case 3: case 10: case 17:
						case 21: case 22: case 23:
							return -1;
					}
					
					return i;
				}
			}
		}
		
		return -1;
	}
	
	public static boolean isNearRay(Vector32 pos, float r,
			float x, float y, float[] mMatrix, float[] pMatrix){
		//unproject from near to far
		float[] near =  new float[4];
		// Here the flipped y uses 1.02 times the viewport height. For a height of 1000 and a touch
		// y of 100, the window y is 920 rather than 900.
		GLU.gluUnProject(x, currentViewport[3]*1.02f-y,0.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, near, 0);
		if(near[3]!=0){
		near[0]/=near[3]; near[1]/=near[3]; near[2]/=near[3];  
		}
		Vector32 v1=new Vector32(near[0],near[1],near[2]); //near point
		
		float[] far =  new float[4];
		GLU.gluUnProject(x, currentViewport[3]*1.02f-y, 1.0f,
				mMatrix, 0, 
				pMatrix, 0, 
				currentViewport, 0, far, 0);
		
		if(far[3]!=0){
			far[0]/=far[3]; far[1]/=far[3];  far[2]/=far[3];
		}
		Vector32 v2=new Vector32(far[0],far[1],far[2]); //far point
		return isWithinTriangleDistance(v2, v1, pos,r);
	}
	
	public static boolean isInsideBounds(float[] bounds, float x, float y){
		// bounds is read as min x at index 0, max y at 1, max x at 3 and min y at 4. Points
		// exactly on an edge count as inside.
		y = currentViewport[3]-y;

		boolean result = true;
		if(x<bounds[0])result=false;
		if(x>bounds[3])result=false;
		if(y<bounds[4])result=false;
		if(y>bounds[1])result=false;
			
		return result;
	}
	
	/**
	 * Measures how close p is to the line through v1 and v2. Heron's area, doubled and divided by
	 * the base a, gives p's height over that line, and the smaller of that height, b and c is
	 * compared with maxDelta. For example, v1 (0,0,0), v2 (10,0,0) and p (5,3,0) give a distance
	 * of 3.
	 */
	private static boolean isWithinTriangleDistance(Vector32 v1, Vector32 v2, Vector32 p, float maxDelta){
		float a = (float)Math.sqrt(
				(v1.x-v2.x)*(v1.x-v2.x)
				+(v1.y-v2.y)*(v1.y-v2.y)
				+(v1.z-v2.z)*(v1.z-v2.z));
		float b = (float)Math.sqrt(
				(v1.x-p.x)*(v1.x-p.x)
				+(v1.y-p.y)*(v1.y-p.y)
				+(v1.z-p.z)*(v1.z-p.z));
		float c = (float)Math.sqrt(
				(p.x-v2.x)*(p.x-v2.x)
				+(p.y-v2.y)*(p.y-v2.y)
				+(p.z-v2.z)*(p.z-v2.z));
		
		float l = (a+b+c)/2f;
		// For nearly collinear points rounding can make the product slightly negative: area 0.
		float A =  (float)Math.sqrt(Math.max(0f,
				l*
				(l-a)*
				(l-b)*
				(l-c)));
		// When v1 and v2 coincide, b equals c and l equals b, so the area and the distance are 0
		// and any positive maxDelta passes.
		float dummy = a != 0 ? (2f*A)/a: (2f*A);
		if(b<dummy)dummy=b;
		if(c<dummy)dummy=c;
		
		if(dummy<maxDelta){
			return true;
		}
		
		return false;
	}
}
