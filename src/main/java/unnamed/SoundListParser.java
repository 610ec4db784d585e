/*
 * Reads the sounds.xml asset under music and turns each sound element into a name-to-path entry in
 * a map. The document is parsed with the standard DOM parser. Any failure, from a missing asset to
 * a malformed entry, makes readSoundPaths return null rather than a partial map.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SoundListParser {

	private final String xmlPath = "music" + File.separator + "sounds.xml";
	private final String tagSound = "sound";
	private final String tagName = "name";
	private final String tagPath = "path"; 

	public SoundListParser() {

	}

	public Map<String,String> readSoundPaths(Context c){
		Map<String,String> paths = null;

		try {
			paths = new HashMap<String, String>();  

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			AssetManager am = c.getAssets();			
			InputStream stream = am.open(xmlPath);
			InputSource is = new InputSource(stream);
			// The encoding is given to the parser explicitly as UTF-8.
			is.setEncoding("UTF-8"); 

			System.out.println("ENCODING " + is.getEncoding());

			Document doc;
			try {
				doc = docBuilder.parse(is);
			} finally {
				// The asset stream is closed even when parsing throws.
				stream.close();
			}
			doc.getDocumentElement().normalize();						
			NodeList nList = doc.getElementsByTagName(tagSound);

			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {					
					Element e = (Element) nNode;
					// Only the first name and path child are used; a sound missing either makes
					// item(0) null, the call throws, and the whole result becomes null.
					String key =   e.getElementsByTagName(tagName).item(0).getTextContent();
					String value = e.getElementsByTagName(tagPath).item(0).getTextContent();							
					// A repeated name keeps the path of the last matching element.
					paths.put(key, value);

				}
			}			  
		} catch (Exception e) {
			e.printStackTrace();
			paths = null;
		}  
		return paths;	
	}	
}
