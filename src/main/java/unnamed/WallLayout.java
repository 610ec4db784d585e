/*
 * Builds a fixed square ring of walls and towers around the origin from six loaded piece models
 * and merges them into one mesh that this node then renders. A ModelGroup is created with the wall
 * texture id, and each piece model is loaded once through a RawModelLoader. The same node object
 * is then given a new transform before each addChild call, once per placement. After all
 * placements the group's combined mesh is built and its host arrays are released. This node then
 * takes over that mesh and the group's shader state as its own.
 */
package unnamed;

public class WallLayout extends ModelNode {
	
	/**
	 * All geometry is built here with hard-coded coordinates; nothing is placed after
	 * construction.
	 */
	public WallLayout()
	{
		//Load the wall texture
		int imgId = AppContext.getMaterialManager().addMaterial(new CompressedTexture("wall",false,10));		
		
		//Load single perimeter and gates
        ModelGroup layout = new ModelGroup(imgId);

		// One loader serves all six loadModel calls below, each with false as the second argument.
		RawModelLoader loader = new RawModelLoader();
		
		//Create wall gates
		ModelNode wallItm = loader.loadModel("wallgates", false);
		// The walls sit on the lines x = ±18.3 and z = ±18.3. Pieces on the x sides get ±90 as the
		// last argument, while pieces on the z sides mostly get 0. For example, this gate is at
		// (-18.3, 0, 0) with +90, and the next one is at (0, 0, 18.3) with 0.
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, 0f, +90f));
		layout.addChild(wallItm);
		// Each placement is a setTransform followed by addChild on the same wallItm; keep that
		// pairing when adding or moving pieces.
		wallItm.setTransform(new PointRotationY (0f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
		
		//Create wall center
		wallItm = loader.loadModel("wallcenter", false);
		// The two center pieces fill the middle of the two sides that have no gate: (0, 0, -18.3)
		// and (18.3, 0, 0).
		wallItm.setTransform(new PointRotationY (0f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, 0f, +90f));
		layout.addChild(wallItm);

		//Create big wall towers
		wallItm = loader.loadModel("walltowerbig",false);
		// Big towers flank the middle of every side at ±2.1 along the wall, which gives eight
		// placements, two per side.
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, 2.1f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, -2.1f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (2.1f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-2.1f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (2.1f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-2.1f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, 2.1f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, -2.1f, +90f));
		layout.addChild(wallItm);
		
		//Create wall angles
		wallItm = loader.loadModel("wallangle",false);
		// Angle pieces sit at ±3.8. On the x sides the mirrored pair uses -90 and +90. On the z
		// sides the negative-x copy uses +180 where the positive-x copy uses 0.
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, 3.8f, -90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, -3.8f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, 3.8f, -90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, -3.8f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (3.8f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-3.8f, 0f, -18.3f, +180f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (3.8f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-3.8f, 0f, 18.3f, +180f));
		layout.addChild(wallItm);
		
		//Create small wall towers	
		wallItm = loader.loadModel("walltowersmall",false);
		// The first small towers sit at ±5.5 along each side, two per side.
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, 5.5f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, -5.5f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, 5.5f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, -5.5f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (5.5f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-5.5f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (5.5f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-5.5f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);

		
		//Place further small wall towers
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, 8.7f, +90f));
		// This group reuses the walltowersmall node, since wallItm is not reloaded here, and moves
		// out to ±8.7 along each side.
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, -8.7f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, 8.7f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f, 0f, -8.7f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (8.7f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-8.7f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (8.7f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-8.7f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
			
		//Create outer diametral towers
		wallItm.setTransform(new PointRotationY (-11.9f, 0f, -18.3f, +23f));
		// Diametral towers sit 11.9 along each side and turn by ±23 on the z sides and ±67 on the
		// x sides (23 + 67 = 90). Mirroring a position across an axis flips the sign, e.g. (-11.9,
		// -18.3) gets +23 and (-11.9, 18.3) gets -23.
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-11.9f, 0f, 18.3f, -23f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+11.9f, 0f, -18.3f, -23f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+11.9f, 0f, 18.3f, +23f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, -11.9f, +67f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, 11.9f, -67f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f, 0f, -11.9f, -67f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f, 0f, 11.9f, +67f));
		layout.addChild(wallItm);
		
		//Create corner diagonal towers
		wallItm.setTransform(new PointRotationY (-14.25f, 0f, -18.3f+2.2f, +45f));
		// Since 18.3 - 2.2 = 16.1, each corner gets two towers mirrored across its diagonal, e.g.
		// (-14.25, -16.1) and (-16.1, -14.25). Both are turned by 45, with the sign set by the
		// quadrant.
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3F+2.2f, 0f, -14.25f, +45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (14.25f, 0f, -18.3f+2.2f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f-2.2f, 0f, -14.25f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-14.25f, 0f, +18.3f-2.2f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f+2.2f, 0f, +14.25f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (14.25f, 0f, +18.3f-2.2f, +45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f-2.2f, 0f, +14.25f, +45f));
		layout.addChild(wallItm);
		
		//Create small walls
		wallItm = loader.loadModel("wallsmall", false);
		// Small walls at ±7.2 close the gap between the small towers at 5.5 and 8.7.
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, 7.2f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, -7.2f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f, 0f, 7.2f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f, 0f, -7.2f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (7.2f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-7.2f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (7.2f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-7.2f, 0f, 18.3f, 0f));
		layout.addChild(wallItm);

		//Create outer small walls
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, +10.4f, +90f));
		// Outer small walls at ±10.4 close the gap between the towers at 8.7 and the diametral
		// towers at 11.9.
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f, 0f, -10.4f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f, 0f, +10.4f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+18.3f, 0f, -10.4f, +90f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+10.4f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-10.4f, 0f, -18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (+10.4f, 0f, +18.3f, 0f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-10.4f, 0f, +18.3f, 0f));
		layout.addChild(wallItm);
		
		//Create outer diametral small walls
		wallItm.setTransform(new PointRotationY (-13f, 0f, -18.3f+1.1f, +45f));
		// These are twelve diagonal segments, three per corner. In the -x, -z corner they sit at
		// (-13, -17.2), (-17.2, -13) and (-15.13, -15.13), using 18.3 - 1.1 = 17.2 and 18.3 - 3.17
		// = 15.13. The third one lies on the corner diagonal.
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3F+1.1f, 0f, -13f, +45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3F+3.17f, 0f, -18.3f+3.17f, +45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (13f, 0f, -18.3f+1.1f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f-1.1f, 0f, -13f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f-3.17f, 0f, -18.3f+3.17f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-13f, 0f, +18.3f-1.1f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f+1.1f, 0f, +13f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (-18.3f+3.17f, 0f, +18.3f-3.17f, -45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (13f, 0f, +18.3f-1.1f, +45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f-1.1f, 0f, +13f, +45f));
		layout.addChild(wallItm);
		wallItm.setTransform(new PointRotationY (18.3f-3.17f, 0f, +18.3f-3.17f, +45f));
		layout.addChild(wallItm);				
		
        //Update layout combined mesh
        layout.updateMesh();

        //Release the host arrays of the layout mesh
        layout.getMesh().freeHostArrays();

        //Adopt layout mesh and material
		this.mesh = layout.getMesh();
        // Blending is switched off after the assignment so that it applies to the group's mesh,
        // which is the one this node now renders.
        this.mesh.blending = false;
		// The material comes from the same group that was created with the wall texture id, so
		// mesh and material come from one object.
		this.material = layout.getShaderState();

	}
}
