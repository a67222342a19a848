package in.co.brasavik.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.Iterator;

/**
 * Read string from xml response.
 */
	
public class XmlStringReader {

    /**
     * Extracts only the first string from a xml source that look like
     * <string>example string from xml</string>
     *
     * @param xml The source xml string
     * @return The first string inside the ‹string› tag, or null if there is none.
     */
    public static final String extractFirstString(final String xml) {
    	
        // Any exception while parsing is printed and null is returned, the same as when no string
        // element exists.
        try {
            Iterator<Element> iterator = Jsoup.parse(xml).select("string").iterator();
            return iterator.hasNext() ? iterator.next().text() : null;
        } 
        catch (Exception e) {
			e.printStackTrace();
        }
        
        return null;
        
    }
    
}
