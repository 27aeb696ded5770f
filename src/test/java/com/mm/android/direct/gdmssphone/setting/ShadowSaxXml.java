/*
 * Robolectric shadow that replaces the static Xml.parse with a SAX parse on the JVM's default
 * parser factory, passing events straight to the caller's handler.
 */
package com.mm.android.direct.gdmssphone.setting;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/** The host JVM has no expat (Android's native SAX parser): Xml.parse uses the JVM's own parser. */
@Implements(Xml.class)
public class ShadowSaxXml {
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
            throws IOException, SAXException {
        // The encoding argument is ignored; the JVM parser detects the encoding from the stream
        // itself.
        try {
            SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
        } catch (ParserConfigurationException e) {
            // Wrapped because the replaced method may only throw IOException or SAXException.
            throw new SAXException(e);
        }
    }
}
