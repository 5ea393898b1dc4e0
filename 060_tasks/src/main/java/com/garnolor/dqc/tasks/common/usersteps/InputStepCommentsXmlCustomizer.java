/*
 * Collects column comments while an input step's XML is written. For each columnDef element met
 * while an input step name is set, the text of its child elements in the comment namespace is
 * joined. The result is stored in the shared InputStepColsComments under that name and the last
 * order index seen.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.beanwriter.ICustomizerWalker;
import com.garnolor.dqc.commons.beanwriter.IXmlBeanWriterCustomizer;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import org.w3c.dom.Element;

public class InputStepCommentsXmlCustomizer implements IXmlBeanWriterCustomizer {

  private final InputStepColsComments inputStepColsComments;
  private final Walker walker = new Walker();

  public InputStepCommentsXmlCustomizer(InputStepColsComments inputStepColsComments){
    this.inputStepColsComments = inputStepColsComments;
  }

  public ICustomizerWalker walker() {
    return walker;
  }

  private String inputStepName;

  private class Walker implements ICustomizerWalker {
    private int nesting;
    private String topElement;
    private int index;


    public void progressXml(Element el) {
      // Until setInputStepName is given a name, no comments are collected.
      if (inputStepName == null) {
        return;
      }
      String name = el.getNodeName();
      if (name != null) {
        if (name.equals("columnDef")) {
          extractComment(el);
        }
      }
    }

    private void extractComment(Element el) {
      Element[] commentEls = XmlDomUtil.getChildElementsByNS(el, "http://www.garnolor.com/purity/comment");
      if (commentEls.length == 0) {
        return;
      }
      // Texts from several comment elements are joined without a separator.
      FastStringBuffer comments = new FastStringBuffer();
      for (int i = 0; i < commentEls.length; i++) {
        comments.append(XmlDomUtil.getTextFromChilds(commentEls[i]));
      }
      inputStepColsComments.addComment(inputStepName, comments.toString(), index);
    }

    public void appendXmlTo(Element el) {

    }

    public void down(Object element, int order) {
      // The most recent ordered descent sets the index under which the next columnDef comment is
      // stored.
      index = order;
    }

    public void down(Object element, String name) {
      if (nesting == 0) {
        topElement = name;
      }
      nesting++;
    }

    public void up(Object element) {
      nesting--;
      if (nesting == 0) {
        topElement = null;
      }
    }

    void reset(){
      nesting = 0;
    }
  }

  public void setInputStepName(String inputStepName) {
    this.inputStepName = inputStepName;
    // Switching to another input step also sets the nesting depth back to zero.
    walker.reset();
  }

}
