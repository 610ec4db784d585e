/*
 * Builds a SkeletonModel from a raw resource holding four serialized objects, read in this order:
 * MeshData, the VertexBuffer2 of bone indices, the AttributeBuffer of bone weights and the
 * Animation2.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SkeletonLoader {

	
	public static SkeletonModel load(String fileName)
	{
		ObjectInputStream inS = null;
	    VertexBuffer2 vb = null;
	    MeshData md = null;
	    AttributeBuffer nb = null;
	    Animation2 aa = null;
	    
	    String fName = "com.advertapp.mobile:raw/" + fileName;
	    // getIdentifier returns 0 for an unknown name, and openRawResource then throws outside the
	    // try.
	    int resId = AppContext.getResources().getIdentifier(fName, null, null);
	    InputStream in_s = AppContext.getResources().openRawResource(resId);
	    
	    try
        {

            inS = new ObjectInputStream(in_s);
            md = (MeshData) inS.readObject();
            vb = (VertexBuffer2) inS.readObject();
            nb = (AttributeBuffer) inS.readObject();
            aa = (Animation2) inS.readObject();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            // Any read or cast failure clears only the animation; objects read earlier are kept,
            // and SkeletonModel is still constructed from them.
            aa = null;
        }
        finally
        {
            if (inS != null)
            {
                try
                {
                    inS.close();
                }
                catch (IOException e){
                	e.printStackTrace();
                }
            }
        }
	    return new SkeletonModel(md, vb, nb, aa);
	}
}
