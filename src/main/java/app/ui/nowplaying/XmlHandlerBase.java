/*
 * Common SAX handler type that XmlParser accepts; Result names the parsed output type.
 */
package app.ui.nowplaying;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandlerBase<Result> extends DefaultHandler {
}
