/*
 * Reads a tagged binary model from an Android raw resource into RawModelData and turns that data
 * into a ModelNode with mesh buffers and a texture. readRawResource reads one-byte tags, each
 * followed by a two-byte big-endian count and a payload that the private readers decode.
 * buildModel then hands the arrays to the node's mesh and shader state, and the loadModel
 * overloads chain the two steps.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RawModelLoader {
	
	private final String vertexTag="v";
	private final String faceTag="f";
	private final String uvTag="u";
	private final String normalTag="n";
	private final String nameTag="m";
	private final String colorTag="k";
	private final String textureTag="p";
	
	public RawModelLoader() {
	}
	
	public ModelNode loadModel(String resourceName){
		return buildModel(readRawResource(resourceName),true,true);
	}
	
	public ModelNode loadModel(String resourceName, boolean loadTexture){
		return buildModel(readRawResource(resourceName),loadTexture, true);
	}
	
	public ModelNode loadModel(String resourceName, boolean loadTexture, boolean init){
		return buildModel(readRawResource(resourceName),loadTexture, init);
	}
	
	public ModelNode buildModel(RawModelData rawModelData, boolean loadTexture, boolean init){
		ModelNode result = new ModelNode();
		// The fourth slot is passed null, so the parsed colors do not reach the mesh here.
		result.getMesh().allocateFrom(
				rawModelData.getVertices(),
				rawModelData.getUvs(),
				rawModelData.getNormals(),
				null,
				rawModelData.getIndices());
		
		result.getShaderState().setIndexCount(rawModelData.getIndices().length);
		// Each buffer is filled and then rewound to position 0, so later reads start from the
		// first element rather than from the end of what was written.
		if(init){
			result.getMesh().allocateFor(result.getShaderState());
			result.getMesh().positions.putFloats(rawModelData.getVertices());
			result.getMesh().positions.setPosition(0);
			result.getMesh().texCoords.putFloats(rawModelData.getUvs());
			result.getMesh().texCoords.setPosition(0);
			result.getMesh().indices.putArray(rawModelData.getIndices());
			result.getMesh().indices.setPosition(0);
			result.getMesh().normals.putFloats(rawModelData.getNormals());
			result.getMesh().normals.setPosition(0);
		}
		result.getShaderState().setMaterialName(rawModelData.getResourceName());

		if(loadTexture){
			String textureName = "";

			// Only the part from the last dot onward is dropped: a texture path of a.b.png loads
			// a.b, and a path with no dot is used whole.
			int index = rawModelData.getTexturePath().lastIndexOf(".");
			if(index>-1){
	    		textureName+=rawModelData.getTexturePath().substring(0, index);
	    	} else {
	    		textureName+=rawModelData.getTexturePath();
	    	}
			
			result.getShaderState().loadTexture(textureName);
		} else {
			result.getShaderState().setTextureId(-1);
		}
		
		
		return result;
	}
	
	public RawModelData readRawResource(String resourceName){
		return readRawResource(resourceName, true);
	}
	
	public RawModelData readRawResource(String resourceName, boolean wrapUv){
		// The name is qualified with a package and the raw type, so getIdentifier can resolve it
		// with null type and package arguments.
		resourceName = "com.advertapp.mobile:raw/" + resourceName;
		InputStream inputStream = AppContext.getResources().openRawResource(
				AppContext.getResources().getIdentifier(
						resourceName
						, null
						, null));
		
		RawModelData rawModelData = new RawModelData();
		// The flag is set before parsing so that setUvs sees it when the uv block arrives.
		rawModelData.wrapUvs = wrapUv;
		try{
			while(inputStream.available()>0){
				byte[] tempTag = new byte[1];
				
				// A tag that matches no branch consumes only its single byte, and the loop then
				// reads the next byte as a new tag.
				inputStream.read(tempTag);
				
				String typeTag = new String(tempTag);
				if(typeTag.equals(vertexTag)){
					rawModelData.setVertices(readFloatArray(inputStream));
				} else if(typeTag.equals(normalTag)){
					rawModelData.setNormals(readFloatArray(inputStream));
				} else if(typeTag.equals(uvTag)){
					rawModelData.setUvs(readFloatArray(inputStream));
				} else if(typeTag.equals(faceTag)){
					rawModelData.setIndices(readCharArray(inputStream));
				} else if(typeTag.equals(nameTag)){
					rawModelData.setName(readString(inputStream));
				} else if(typeTag.equals(textureTag)){
					rawModelData.setTexturePath(readString(inputStream));
				} else if(typeTag.equals(colorTag)){
					rawModelData.setColors(readFloatArray(inputStream));
				} 
			}
		} catch(Exception e){
			// Any read or decode error is printed and ends the loop, so the returned data keeps
			// whatever blocks were parsed before the error and leaves the other fields null.
			e.printStackTrace();
		}finally{
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException ex) {
					Logger.getLogger(RawModelLoader.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
		// The stored name is the qualified one, which buildModel uses as the material name.
		rawModelData.setResourceName(resourceName);
		return rawModelData;
	}
	
	private float[] readFloatArray(InputStream from) throws IOException{
		
		byte[] arrayLengthBytes = new byte[2];
		
		from.read(arrayLengthBytes);
		
		short arrayLength = ByteConverter.bytesToShortBigEndian(arrayLengthBytes);
		
		// The payload is four bytes per float, so a count of 3 reads 12 bytes.
		byte[] dataBytes = new byte[arrayLength*Float.SIZE/8];
		
		from.read(dataBytes);
		
		float[] result = new float[arrayLength];
		
		for(int i = 0; i<arrayLength;i++){
			int bits = 0;
			// Each float is four big-endian bytes assembled into IEEE 754 bits; for example, 3F 80
			// 00 00 becomes 1.0f.
			bits |= (dataBytes[i*(Float.SIZE/8)] & 0xFF) << 24;
			bits |= (dataBytes[i*(Float.SIZE/8)+1] & 0xFF) << 16;
			bits |= (dataBytes[i*(Float.SIZE/8)+2] & 0xFF) << 8;
			bits |= (dataBytes[i*(Float.SIZE/8)+3] & 0xFF);
		
			result[i] = Float.intBitsToFloat(bits);
		}
		
		return result;
	}
	
	private char[] readCharArray(InputStream from) throws IOException{
		
		byte[] arrayLengthBytes = new byte[2];
		
		from.read(arrayLengthBytes);
		
		short arrayLength = ByteConverter.bytesToShortBigEndian(arrayLengthBytes);
		
		// Indices are 16-bit big-endian unsigned values, two bytes each, so they fit into char
		// without losing sign.
		byte[] dataBytes = new byte[arrayLength*Character.SIZE/8];
		
		from.read(dataBytes);
		
		char[] result = new char[arrayLength];
		
		for(int i = 0; i<arrayLength;i++){
			int bits = 0;
			bits |= (dataBytes[i*2] & 0xFF) << 8;
			bits |= (dataBytes[i*2+1] & 0xFF);
		
			result[i] = (char)bits;
		}
		
		return result;
	}
	
	private String readString(InputStream from) throws IOException{
		
		
		byte[] arrayLengthBytes = new byte[2];
		
		from.read(arrayLengthBytes);
		
		short arrayLength = ByteConverter.bytesToShortBigEndian(arrayLengthBytes);
		
		byte[] dataBytes = new byte[arrayLength];
		
		from.read(dataBytes);
		
		return new String(dataBytes);
	}
}
