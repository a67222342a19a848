/*
 * Checks that XmlStringReader returns the unescaped text of the first string element, ignoring any
 * later one, and returns null when there is none.
 */
package in.co.brasavik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XmlStringReaderTest {

    @Test
    public void givesTheTextOfTheFirstStringElement() {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<string xmlns=\"http://tempuri.org/\">{\"Table\":[{\"a\":\"x &amp; y\"}]}</string>"
                + "<string>second</string>";
        // The &amp; entity comes back as a plain &, and the second string element is never
        // reached.
        assertEquals("{\"Table\":[{\"a\":\"x & y\"}]}", XmlStringReader.extractFirstString(xml));
    }

    @Test
    public void givesNullWithoutAStringElement() {
        assertNull(XmlStringReader.extractFirstString("<int>5</int>"));
    }
}
