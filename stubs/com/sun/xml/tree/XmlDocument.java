// Replaces com.sun.xml.tree.XmlDocument of Sun's old XML parser, which no
// registry serves: only the members that Comb and Weave call, the parsing
// handed on to the JDK's javax.xml.parsers.
package com.sun.xml.tree;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDocument {

  private Document _document;

  private XmlDocument(Document document) {
    _document = document;
  }

  // With doValidate a validity error is thrown like a well-formedness error.
  // The tree has no whitespace in element content and no comments, and
  // CDATA is folded into text.
  public static XmlDocument createXmlDocument(InputSource in,
                                              boolean doValidate)
  throws IOException, SAXException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(doValidate);
    factory.setIgnoringElementContentWhitespace(true);
    factory.setIgnoringComments(true);
    factory.setCoalescing(true);
    try {
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler() {
        public void error(SAXParseException e) throws SAXException {
          throw e;
        }
      });
      return new XmlDocument(builder.parse(in));
    }
    catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }

  public Element getDocumentElement() {
    return _document.getDocumentElement();
  }

}
