/*
 * Copies a DOM element into a new document by printing it as UTF-8 XML text and parsing that text
 * back as a new root element.
 */
package com.garnolor.dqc.commons.beanwriter;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlUtil2 {

  /**
   * Extracts DOM element to new document.
   * 
   */
  public static Element extractElementToNewDocument(Element el) {
    try {
      StringWriter sw = new StringWriter();
      XmlWriter w = new XmlWriter(sw, "UTF-8");
      XmlPrinter.printXml(el, w);
      w.flush();
      w.close();

      // The result belongs to a new document, so changing it leaves the source tree untouched; I/O
      // and parse failures are rethrown as WrappingRuntimeException.
      return XmlDomUtil.createRootElementFromString(sw.toString());
    } catch (IOException e) {
      throw new WrappingRuntimeException("can't happen - IOException while saving to string", e);
    } catch (SAXException e) {
      throw new WrappingRuntimeException("can't happen - could not parse my own XML", e);
    }
  }

}
