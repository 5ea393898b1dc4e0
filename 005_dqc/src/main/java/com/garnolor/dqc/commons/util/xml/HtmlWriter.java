package com.garnolor.dqc.commons.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/** HTML writer. */
public class HtmlWriter extends MarkupWriterBase {

  /** Constructor.
   * @param w Underlying writer.
   */
  public HtmlWriter(Writer w) {
    super(w);
  }

  /** Constructor.
   * @param os Underlying stream.
   * @param encoding Encoding.
   */
  public HtmlWriter(OutputStream os, String encoding) throws IOException {
    super(os, encoding);
  }

  /**
   * HTML empty elements end with a plain ">" instead of the XML "/>".
   */
  protected void writeNetTagEnd() throws IOException {
    w.write(">");
  }

}
