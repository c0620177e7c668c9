/*
 * Parses an XML property list with the DOM parser and converts its root value into plain Java
 * objects. parse builds the document and hands the first element under <plist> to readValue.
 * readValue recurses into dict and array children. children keeps only element nodes, so
 * whitespace between tags never reaches readValue.
 */
package app.ui.nowplaying;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads a plain-XML Apple property list. parse returns the root value: a PlistDict for dict, a
 * PlistArray for array, a String for string (and for date and data, as their text), a Long for
 * integer, a Double for real and a Boolean for true and false.
 */
public class PlistParser {

    public static Object parse(InputStream in) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // A plist names Apple's DTD; it is read as empty instead of being fetched.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Element plist = builder.parse(in).getDocumentElement();
        List<Element> values = children(plist);
        // An empty <plist> gives null, and any elements after the first are ignored.
        return values.isEmpty() ? null : readValue(values.get(0));
    }

    private static Object readValue(Element element) {
        String tag = element.getTagName();
        if ("dict".equals(tag)) {
            // Children alternate: <key>name</key> then the value element.
            PlistDict dict = new PlistDict();
            List<Element> items = children(element);
            // The i + 1 bound skips a trailing key that has no value element. With a repeated key,
            // put keeps the last value.
            for (int i = 0; i + 1 < items.size(); i += 2) {
                // The key text is used raw, without trimming.
                dict.put(items.get(i).getTextContent(), readValue(items.get(i + 1)));
            }
            return dict;
        } else if ("array".equals(tag)) {
            PlistArray array = new PlistArray();
            for (Element item : children(element)) {
                array.add(readValue(item));
            }
            return array;
        } else if ("integer".equals(tag)) {
            // trim allows whitespace around the number, and text that is not numeric throws
            // NumberFormatException out of parse.
            return Long.valueOf(element.getTextContent().trim());
        } else if ("real".equals(tag)) {
            return Double.valueOf(element.getTextContent().trim());
        } else if ("true".equals(tag) || "false".equals(tag)) {
            // The tag name itself is the value, so <false/> gives Boolean.FALSE.
            return Boolean.valueOf(tag);
        }
        // Every other tag, including string, date and data, returns its text untrimmed.
        return element.getTextContent();
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Text and comment nodes between tags are skipped, so dict children pair strictly as
            // key and value elements.
            if (node.getNodeType() == Node.ELEMENT_NODE) elements.add((Element) node);
        }
        return elements;
    }
}
