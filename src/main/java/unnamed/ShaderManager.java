/*
 * Keeps one material instance per shader id and switches the active GL program between them.
 * createShader builds built-in materials on demand, keyed by their ShaderType id. register stores
 * caller-supplied materials under generated ids above 50 and also maps them by name. activateById
 * compiles the material if needed, installs its program with glUseProgram, binds its locations and
 * records the id as current. Every access to the two maps goes through the lock object, so
 * registration and lookups from different threads are serialized.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;

public class ShaderManager {
	
	private SparseArray<BaseMaterial> shaders;
	private HashMap<String, Integer> shaderIdsByName;
	private Object lock;

	private int currentShaderId;
	/**
	 * Registered ids start at 51, above every ShaderType id (0 to 11), so the two kinds of key
	 * never collide.
	 */
	private int nextShaderId = 50;

	public ShaderManager(){
		shaders = new SparseArray<BaseMaterial>();
		shaderIdsByName = new HashMap<String, Integer>();
		lock = new Object();
	}

	public int register(String name, BaseMaterial shader) {
		synchronized (lock) {
			nextShaderId++;
			shaderIdsByName.put(name, nextShaderId);
			shaders.put(nextShaderId, shader);
			return nextShaderId;
		}
	}
	
	public synchronized int createShader(ShaderType shaderType){
		synchronized (lock) {			
			// A material is built only once per type; later calls just return the existing id.
			if (shaders.indexOfKey(shaderType.getId()) < 0) {
				BaseMaterial sh = null;

				switch (shaderType) {
				case PerPixelTexturedShader:
					sh = new PhongMaterial();
					break;

				case PerPixelTexturedColoredShader:
					sh = new PerPixelTexturedColoredShader();
					break;

				case PointShader:
					sh = new PointShader();
					break;

				case PerPixelTexturedShaderNoLight:
					sh = new PerPixelTexturedShaderNoLight();
					break;

				case PerVertexTexturedShader:
					sh = new GouraudMaterial();
					break;

				case PerVertexColoredShaderNoLight:
					sh = new VertexColorMaterial();
					break;

				case SkeletonTexturedShader:
					sh = new SkinnedMaterial();			
					break;

				case WaterShader:
					sh = new RippleMaterial();		
					break;

				case WaterShaderLighted:
					sh = new WaterLightedShader();
					break;					

				case CubemapShader:
					sh = new CubeMapShader();
					break;

				case BumpmapShader:
					sh = new BumpMapShader();
					break;				
					
				default:
					Log.v("ShaderManager", "not found shader " + shaderType + ". Using default PerPixelTexturedShader");

					// Only None reaches this branch, and the caller gets back id 3 of the fallback
					// material, not id 0. The nested call takes the same monitors again, which
					// Java allows.
					return createShader(ShaderType.PerPixelTexturedShaderNoLight);
				}

				shaders.put(shaderType.getId(), sh);
			}

			return shaderType.getId();
		}
	}

	public int getCurrentShaderId() {
		return currentShaderId;
	}
	
	public void clearCurrentShader(){
		// Sets the id to 0 (None) without unbinding the GL program.
		currentShaderId = ShaderType.None.getId();
	}
	
	public BaseMaterial getShaderById(int id){
		synchronized (lock) {
			if (shaders.indexOfKey(id) < 0)
				throw new RuntimeException("Shader " + id + " is not created yet.");
			else
				return shaders.get(id);
		}		
	}

	public BaseMaterial getShaderByType(ShaderType shaderType){
		return getShaderById(shaderType.getId());
	}

	public BaseMaterial getShaderByName(String name){
		synchronized (lock) {
			// An unknown name makes get return null, and unboxing it for getShaderById throws
			// NullPointerException.
			return getShaderById(shaderIdsByName.get(name));
		}
	}
	
	public int getShaderIdByName(String name){
		synchronized (lock) {
			return shaderIdsByName.get(name);
		}
	}

	public void prepareAll() {
		synchronized (lock) {
			if (shaders.size() == 0)
				Log.v("ShaderManager", "No shaders created");
			else{
				for (int i=0; i<shaders.size(); i++){
					int id = shaders.keyAt(i);
					BaseMaterial shader = shaders.get(id);
					shader.ensureCompiled();
				}
			}
		}
	}

	public void activateByName(String shaderName) {
		synchronized (lock) {
			activateById(shaderIdsByName.get(shaderName));	
		}
	}

	public void activateByType(ShaderType shaderType) {
		synchronized (lock) {
			activateById(shaderType.getId());
		}
	}

	public void activateById(int id) {
		synchronized (lock) {
			// An unknown id is only logged; the GL program and currentShaderId stay as they were.
			if (shaders.indexOfKey(id) < 0)
				Log.e("ShaderManager", "shader not found");
			else {
				BaseMaterial shader = shaders.get(id);
				shader.ensureCompiled();
				GLES20.glUseProgram(shader.getProgram());
				shader.bindLocations();
				// Updated only after a successful switch, so getCurrentShaderId names the program
				// actually installed.
				currentShaderId = id;
			}
		}
	}
}
