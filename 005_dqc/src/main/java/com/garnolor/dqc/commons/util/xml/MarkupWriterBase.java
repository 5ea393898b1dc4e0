package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/** Base class for <code>IMarkupWriter</code> generators. */
public abstract class MarkupWriterBase implements IMarkupWriter {

  /** Underlying writer. */
  protected Writer w;
  /** <code>true</code> - apply normalization, <code>false</code> - text is written as is. */
  protected boolean outputEscaping = true;


  /** Constructor.
   * @param w Underlying writer.
   */
  protected MarkupWriterBase(Writer w) {
    this.w = w;
  }

  /** Constructor.
   * @param os Underlying stream.
   * @param encoding Character encoding.
   * @throws IOException Thrown if underlying writer fails.
   */
  protected MarkupWriterBase(OutputStream os, String encoding) throws IOException {
    this(new OutputStreamWriter(os, encoding));
  }


  public void startTag(String name, Map attributes) throws IOException {
    stago(name, attributes);
    w.write(">");
  }

  public void emptyTag(String name, Map attributes) throws IOException {
    stago(name, attributes);
    // Subclasses choose how an empty tag is closed.
    writeNetTagEnd();
  }

  /** Writes <code>"/&gt;"</code> (XML) or <code>"&gt;"</code> (HTML). */
  protected abstract void writeNetTagEnd() throws IOException;


  public void endTag(String name) throws IOException {
    w.write("</"+name+">");
  }

  public void comment(String text) throws IOException {
    if (text == null) return;
    // "--" may not occur inside an XML comment; "a--b" becomes "a- - b".
    text = StringUtil.strReplace(text, "--", "- - ");
    // A trailing "-" would merge with "-->"; a space is appended to keep them apart.
    if (text.endsWith("-")) text += " ";
    w.write("<!--");
    w.write(text);
    w.write("-->");
  }

  public void text(String text) throws IOException {
    if (text == null) return;
    // When escaping is disabled by a processing instruction, text is written unchanged.
    w.write(outputEscaping ? normalize(text) : text);
  }

  public void rawText(String rawText) throws IOException {
    if (rawText == null) return;
    w.write(rawText);
  }

  private static final String ENABLE_OUTPUT_ESCAPING = "javax.xml.transform.enable-output-escaping";
  private static final String DISABLE_OUTPUT_ESCAPING = "javax.xml.transform.disable-output-escaping";

  public void processingInstruction(String instruction, String data) throws IOException {
    if (ENABLE_OUTPUT_ESCAPING.equals(instruction)) {
      outputEscaping = true;
    } else if (DISABLE_OUTPUT_ESCAPING.equals(instruction)) {
      outputEscaping = false;
    }
  }


  /** Starts tag.
   * @param name Tag name.
   * @param attributes Map&lt;String,String&gt; ... (attrName,attrValue).
   * @throws IOException
   */
  private void stago(String name, Map attributes) throws IOException {
    w.write("<"+name);

    if (attributes == null) return;

    for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
      String key = (String) it.next();
      String value = (String) attributes.get(key);

      // Attributes with null values are skipped entirely rather than written empty.
      if (value == null) continue;
      // Attribute values are always escaped, whatever the escaping setting is.
      w.write(" "+key+"=\""+normalize(value)+"\"");
    }
  }

  /** Translates &lt;, &gt; etc. into respective normalized form.
   * @param text Text text to be normalized.
   */
  public static String normalize(String text) {
    // Null becomes an empty string, so callers never receive null.
    if (text == null) return "";
    char[] cc = text.toCharArray();
    StringBuffer sb = new StringBuffer(cc.length);

    for (int i = 0; i < cc.length; i++) {
      char c = cc[i];
      switch (c) {
        case '&'  : sb.append("&amp;");  break;
        case '<'  : sb.append("&lt;");   break;
        case '>'  : sb.append("&gt;");   break;
        // Quotes are escaped too, so the result is also valid inside attribute values.
        case '"'  : sb.append("&quot;"); break;
        case '\'' : sb.append("&#39;");  break;
        default   : sb.append(c);        break;
      }
    }

    return sb.toString();
  }


  public void close() throws IOException {
    // Flushes before closing so buffered output reaches the stream.
    w.flush();
    w.close();
  }

  public void flush() throws IOException {
    w.flush();
  }

}
