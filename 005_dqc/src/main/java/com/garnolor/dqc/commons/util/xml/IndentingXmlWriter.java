package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

/**
 * XML writer that indents the tags to make the XML more readable.
 */
public class IndentingXmlWriter extends XmlWriter {

  /** One indent entry default value. */
  public static final String INDENT = "\t";

  /** Platform independent newline. */
  private static final String NEW_LINE = "\n";

  /**
   * Written once per open tag at the start of each indented line.
   */
  private String indent;
  /** Determines if text element has already been inserted - if yes, <code>emptyTag</code> will not be indented. */
  private boolean textPreceds = false;
  /** Indicates if tag has just been inserted. */
  private boolean justBehindStago = false;
  /** If true, comment <i>will</i> be left indented (indent spaces will be added before start of the comment. */
  private boolean indentComments = false;
  /** Nesting level of comment processing instructions. */
  private int commentLevel = 0;


  /** Constructor.
   * @param w Underlying writer.
   * @param encoding Character encoding.
   * @param indent One tag indent (spaces).
   * @throws IOException Thrown if underlying writer fails.
   */
  public IndentingXmlWriter(Writer w, String encoding, String indent) throws IOException {
    this(w, encoding, indent, true);
  }

  /** Constructor.
   * @param os Underlying stream.
   * @param encoding Character encoding.
   * @param indent One tag indent (spaces).
   * @throws IOException Thrown if underlying writer fails.
   */
  public IndentingXmlWriter(OutputStream os, String encoding, String indent) throws IOException {
    this(os, encoding, indent, true);
  }

  /** Constructor.
   * @param w Underlying writer.
   * @param encoding Character encoding.
   * @param indent One tag indent (spaces).
   * @param outputXmlHeader If <code>false</code>, initialization string is not added into output.
   * @throws IOException Thrown if underlying writer fails.
   */
  public IndentingXmlWriter(Writer w, String encoding, String indent, boolean outputXmlHeader) throws IOException {
    super(w, encoding, outputXmlHeader);
    this.indent = indent;
    // Without an XML header there is no preceding line, so the first tag is not put on a new line.
    this.textPreceds = !outputXmlHeader;
  }

  /** Constructor.
   * @param os Underlying stream.
   * @param encoding Character encoding.
   * @param indent One tag indent (spaces).
   * @param outputXmlHeader If <code>false</code>, initialization string is not added into output.
   * @throws IOException Thrown if underlying writer fails.
   */
  public IndentingXmlWriter(OutputStream os, String encoding, String indent, boolean outputXmlHeader) throws IOException {
    super(os, encoding, outputXmlHeader);
    this.indent = indent;
    this.textPreceds = !outputXmlHeader;
  }

  /** If set to <code>true</code>, comment <i>will</i> be left indented.
   * If this is set to <code>false</code> (default), the comment is not indented. */
  public void setIndentComments(boolean indentComments) {
    this.indentComments = indentComments;
  }

  public void emptyTag(String name, Map attributes) throws IOException {
    writeIndent(false);
    textPreceds = false;
    justBehindStago = false;

    super.emptyTag(name, attributes);
  }

  public void comment(String text) throws IOException {
    if (indentComments) {
      writeIndent(false);
      textPreceds = false;
    }
    else {
      // An unindented comment counts as text, so the next tag does not begin a new line either.
      textPreceds = true;
    }
    justBehindStago = false;

    super.comment(text);
  }

  public void endTag(String name) throws IOException {
    // An end tag right after its start tag stays on the same line, giving "<a></a>" instead of a
    // broken pair.
    if (justBehindStago) {
      textPreceds = true;
    }
    // Indents one level less than the open tag count, because the closing tag belongs to the level
    // of its start tag.
    writeIndent(true);
    textPreceds = false;
    justBehindStago = false;

    super.endTag(name);
  }

  public void startTag(String name, Map attributes) throws IOException {
    writeIndent(false);
    textPreceds = false;
    justBehindStago = true;

    super.startTag(name, attributes);
  }

  public void text(String text) throws IOException {
    textPreceds = true;

    super.text(text);
  }

  public void rawText(String rawText) throws IOException {
    textPreceds = true;
    justBehindStago = false;

    super.rawText(rawText);
  }

  public void processingInstruction(String instruction, String data) throws IOException {
    // The base class handles the escaping switches first; "comment" and "endcomment" instructions
    // then wrap output in a comment.
    super.processingInstruction(instruction, data);

    if ("comment".equals(instruction)) {
      // Only the outermost "comment" writes "<!--" and only the matching outermost "endcomment"
      // writes "-->", so nested pairs do not produce nested comment markers.
      if (commentLevel == 0) {
        writeText("<!--", "indent".equals(data));
      }

      commentLevel++;
    } else if ("endcomment".equals(instruction)) {
      commentLevel--;
      if (commentLevel == 0) {
        writeText("-->", "indent".equals(data));
      }
    }
  }


  private void writeText(String text, boolean doIndent) throws IOException {
    //  indent tag
    if (doIndent) {
      // Uses the full count of open tags, unlike writeIndent, which subtracts one for end tags.
      int indentWidth = getNumTagsInStack();
      w.write(NEW_LINE);
      w.write(StringUtil.replicate(indent, indentWidth));
    }

    w.write(text);

  }

  /** Writes <i>new-line, tabulator [, ..], tabulator</i>.
   * @param endTag If false, <i>number_open_tags</i> is taken into consideration.
   *   Otherwise it's <i>(number_open_tags - 1)</i>.
   */
  private void writeIndent(boolean endTag) throws IOException {
    // When text was just written, no newline is added, because it would become part of the text
    // content.
    if (!textPreceds) {
      int indentWidth = getNumTagsInStack();
      if (endTag) {
        // Example: with two open tags including the closing one, the end tag gets one indent.
        indentWidth--;
      }
      w.write(NEW_LINE);
      w.write(StringUtil.replicate(indent, indentWidth));
    }
  }

}
