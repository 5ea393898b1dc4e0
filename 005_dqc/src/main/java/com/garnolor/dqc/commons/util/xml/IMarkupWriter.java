package com.garnolor.dqc.commons.util.xml;

import java.io.IOException;
import java.util.Map;

/** Interface for object that prints SGML or XML-type output. */
public interface IMarkupWriter {

  /** Writes starting tag with the specified values.
   *   
   * @param name Tag name.
   * @param attributes Tag attributes as Map&lt;String attrName, String attrValue&gt;.
   * @throws IOException
   */
  void startTag(String name, Map attributes) throws IOException;

  /** Writes short empty tag with the specified values.
   *
   * @param name Tag name.
   * @param attributes Tag attributes as Map&lt;String attrName, String attrValue&gt;.
   * @throws IOException
   */
  void emptyTag(String name, Map attributes) throws IOException;

  /** Writes closing tag with the specified name.
   *
   * @param name Tag name.
   * @throws IOException
   */
  void endTag(String name) throws IOException;

  /** Writes the given text. Text is normalized.
   * @param text Text to be written.
   * @throws IOException
   */
  void text(String text) throws IOException;

  /** Writes the given text into the comment <code>&lt;!-- ... --&gt;</code>.
   *
   * @param text Text to be comented.
   * @throws IOException
   */
  void comment(String text) throws IOException;

  /** Writes the raw text without normalization. Use with caution.
   *
   * @param rawText Text to be written.
   * @throws IOException
   */
  void rawText(String rawText) throws IOException;

  /** Received notification of a processing instruction.
   *
   * @param instruction Instruction name.
   * @param data Instruction data.
   * @throws IOException
   */
  void processingInstruction(String instruction, String data) throws IOException;

  /** Closes the underlying stream or writer. */
  void close() throws IOException;

  /** Flushes the underlying stream or writer. */
  void flush() throws IOException;
}
