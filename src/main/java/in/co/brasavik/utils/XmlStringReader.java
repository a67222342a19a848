package in.co.brasavik.utils;

import a.a.b.g;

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
            Iterator<g> iterator = a.a.a_2.a(xml).a("string").iterator();
            return iterator.hasNext() ? iterator.next().q() : null;
        } 
        catch (Exception e) {
			e.printStackTrace();
        }
        
        return null;
        
    }
    
}
