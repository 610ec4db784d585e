/*
 * Minimal material that draws each point as a 5-pixel white square, with only the MVP and position
 * bound.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Draws GL_POINTS as white squares, as PointLight.applyToProgram does to show a light: it sets
 * u_MVPMatrix and a constant a_Position itself.
 */
public class PointShader extends BaseMaterial {

	public PointShader() {
		initSources();
		hasNormals = false;
		hasColors = false;
		hasTexCoords = false;
	}

	@Override
	protected void initSources() {
		attributeNames = new String[] { "a_Position" };

		vertexSource = "uniform mat4 u_MVPMatrix;\n"
				+ "attribute vec4 a_Position;\n"
				+ "void main() {\n"
				+ "   gl_Position = u_MVPMatrix * a_Position;\n"
				+ "   gl_PointSize = 5.0;\n"
				+ "}\n";

		fragmentSource = "precision mediump float;\n"
				+ "void main() {\n"
				+ "   gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n"
				+ "}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		// Light is ignored; only the MVP is set.
		applyMatrices(transform, camera);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		// Only the MVP uniform and position attribute exist, so no other handles are looked up.
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
	}
}
