package unnamed;

import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.ArrayList;

/**
 * A batch of child nodes merged into one mesh and drawn with one material. The order of entries is
 * the order their vertices and indices are written.
 */
public class ModelGroup extends ModelNode {
	public ArrayList<RenderEntry> entries = new ArrayList();
	
	public Material texture;
	
	public ModelGroup(int textureId) {
		material.setTextureId(textureId);
		mesh.allocateBuffers(true, true, true);
	}
	
	public ModelGroup(Material texture) {
		this.texture = texture;
		material.loadTexture(this.texture);
		mesh.allocateBuffers(true, true, true);
	}
	
	public void addChild(SceneNode node) {
		//pass node transform
		addChild(node, node.getTransform(), -1);
	}
	
	public void addModel(ModelNode node, int pos) {
		addChild(node, node.transform, pos);
	}
	
	public void addChild(SceneNode node, Transform transform) {
		addChild(node, transform, -1);
	}
	
	public void addChild(SceneNode node, Transform transform, int pos) {
		RenderEntry entry = new RenderEntry();
		entry.node = node;
		entry.transform = transform;
		entry.id = pos;
		
		//a flag stays set only if every child has it
		if (!node.getMesh().hasNormals)
			mesh.hasNormals = false;
		if (!node.getMesh().hasTexCoords)
			mesh.hasTexCoords = false;
		if (!node.getMesh().hasColors)
			mesh.hasColors = false;

		// Child index counts are added into the group material here, and removeChild subtracts
		// the same amount, so adding and removing stay symmetric.
		material.setIndexCount(material.getIndexCount() + node.getShaderState().getIndexCount());

		//compositing affects ModelGroup's MeshBuffers, previous sizes must be tracked
		mesh.indices.count += node.getMesh().indices.count;
		mesh.positions.count += node.getMesh().positions.count;
		if (node.getMesh().hasNormals)
			mesh.normals.count += node.getMesh().normals.count;
		if (node.getMesh().hasTexCoords)
			mesh.texCoords.count += node.getMesh().texCoords.count;
		if (node.getMesh().hasColors)
			mesh.colors.count += node.getMesh().colors.count;

		entries.add(entry);
	}
	
	public void updateMesh() {		
		// An empty group is never built. cleanup removes such groups instead.
		if( entries.size() != 0 )
			buildMesh( mesh, material );
	}
	
	public void buildMesh(MeshBuffers2 mesh, RenderState material) {
		mesh.allocateFor( material );
		
		float values[], affectedValues[], scaleValues[];

		for ( RenderEntry e : entries ) {							
			// vertexOffset is the number of vertices already written. positions holds three floats per
			// vertex, so 30 floats give an offset of 10.
			e.vertexOffset = mesh.positions.getPosition()/3;

			//positions can be modified per instance
			if (e.transform != null) {
				values = e.transform.getValues();
				affectedValues = e.node.getMesh().positions.data;
				scaleValues = new float[ affectedValues.length ];
				
				// A value of zero at index 3 is taken as no rotation, so only the translation is
				// added.
				if (e.transform.getValues()[3] == 0) {
					//translation only
					for (int i = 0; i < affectedValues.length; i++) {
						scaleValues[i] = affectedValues[i] + values[0];
						i++;
						scaleValues[i] = affectedValues[i] + values[1];
						i++;
						scaleValues[i] = affectedValues[i] + values[2];
					}
				}
				else {
					e.transform.updateRotation();
					// The rotation is applied about Y only: X and Z mix through m[0], m[2], m[6]
					// and m[8], while Y is only translated.
					float[] m = e.transform.getRotationMatrix();
					for (int i = 0; i < affectedValues.length; i++) {
						scaleValues[i] = affectedValues[i]*m[0] + values[0] + affectedValues[i+2]*m[2];
						i++;
						scaleValues[i] = affectedValues[i] + values[1];
						i++;
						// i now points at Z, so i-2 reads the X of the same vertex.
						scaleValues[i] = affectedValues[i-2]*m[6] + affectedValues[i]*m[8] + values[2] ;
					}
				}
				mesh.positions.putFloats( scaleValues );
			}
			else {
				mesh.positions.putFloats( e.node.getMesh().positions.data );
			}

			if (mesh.hasNormals)
				mesh.normals.putFloats(e.node.getMesh().normals.data);
			if (mesh.hasTexCoords)
				mesh.texCoords.putFloats(e.node.getMesh().texCoords.data);
			if (mesh.hasColors)
				mesh.colors.putFloats(e.node.getMesh().colors.data);

			e.count = e.node.getMesh().indices.data.length;
			//indices are shifted by the vertex offset of this entry
			e.chars = new char[ e.count ];
			char[] indices = e.node.getMesh().indices.data;
			for (int i = 0; i < indices.length; i++) {
				// Each child's local indices are shifted by the entry's vertex offset. With an
				// offset of 10, local index 3 becomes 13. The result must fit a 16-bit char (at
				// most 65535); a larger value is logged and then wraps in the cast.
				int temp = e.vertexOffset + indices[i];
				if (temp > 65535) {
					Log.v("ModelGroup", "Char index buffer overflow");
				}
				e.chars[i] = (char)(temp);
				
				// A wrapped index comes out smaller than the unshifted one, which is caught here
				// and thrown.
				if (e.chars[i] < indices[i])
					throw new RuntimeException("OLOLO PEREPOLNENIE OPASNOSTE ACHTUNG ACHTUNG TRATATA");
			}

			mesh.indices.putArray( e.chars );
		}

		mesh.positions.setPosition(0);
		mesh.indices.setPosition(0);
	}
	
	public SceneNode getChild( int index ) {
		return entries.get(index).node;
	}
	
	public Transform getTransform( int index ) {
		return entries.get(index).transform;
	}

	public int getId( int index ) {
		return entries.get(index).id;
	}
	
	public void setId( int index, int id ) {
		entries.get(index).id = id;
	}

	//-------------------------------------------------------------------
	@Override
	public void render( AndroidGL20 gl, 
			Camera camera, Light light ) 
	{

		if (modifier != null) {
			modifier.update(transform);
		}
		
		mesh.draw( gl, material, transform, camera, light );
	}

	/**
	 * Overload used by ModelComposite to pass in its own transform and modifier. The modifier runs
	 * only when both are non-null.
	 */
	public void render( AndroidGL20 gl, 
			Camera camera, Light light, Transform transform, Animation modifier )
	{
		if (modifier != null && transform != null) {
			modifier.update(transform);
		}
		mesh.draw( gl, material, transform, camera, light );
	}
	
	@Override
	public void update() {
		mesh.uploadFor( material );
	}

	/**
	 * id is matched against the entry id, the pos given to addChild, not against the list position.
	 * Only the first match is removed, and an unknown id does nothing.
	 */
	public void removeChild( int id ) {
		int index = -1;
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).id == id) {
				index = i;
				break;
			}
		}
		if (index == -1)
			return;

		material.setIndexCount(material.getIndexCount() - entries.get(index).node.getShaderState().getIndexCount());
		
		// x is the total index count of the entries before the removed one. The later entries'
		// stored indices are rewritten from there to close the gap, while their vertex offsets
		// stay as they were.
		int x = 0;

		for (int i = 0; i < index; i++)
			x += entries.get(i).count;

		//set offset before 1st removed object indices
		//do not set vertices offset!
		mesh.indices.setPosition( x );

		entries.remove(index);

		for (int i = index; i < entries.size(); i++) {
			mesh.indices.putArray( entries.get(i).chars );
		}
	}

}
