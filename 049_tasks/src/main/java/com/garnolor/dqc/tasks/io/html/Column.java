package com.garnolor.dqc.tasks.io.html;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.xpath.XPathFactoryImpl;

/**
 * Definition of single column in web-lookup algorithm. Defines mapping of record field to xpath expression and some processing parameters. 
 */
@DisplayExpression("${columnName}")
public class Column {

  private String columnName;

  private String xpathExpression;

  private boolean xmlValue;

  /**
   * Each column gets its own scorer, keyed by this class, so per-column explanations are kept
   * apart from the algorithm-level scorer.
   */
  private Scorer scorer = new Scorer(getClass());


  /**
   * Returns name of the field to be queried.
   */
  @Required
  @com.garnolor.dqc.model.annotations.Column(expectedColumnTypes = DataTypeEnum.STRING)
  public String getColumnName () {
    return this.columnName;
  }


  /**
   * Sets name of the field to be queried.
   */
  public void setColumnName (String columnName) {
    this.columnName = columnName;
  }


  /**
   * Returns XPath expression to be executed against loaded document to fetch field value.
   */
  @Required
  @ColumnWidth(22)
  public String getXpathExpression() {
    return this.xpathExpression;
  }

  /**
   * Sets XPath expression to be executed against loaded document to fetch field value.
   */
  public void setXpathExpression(String xpathExpression) {
    this.xpathExpression = xpathExpression;
  }


  /**
   * Sets, whether document returned by expression should be healed to XML document, if HTML has been downloaded.
   * 
   * If set to true, xpathExpression should return XML node, which could be further processed by algorithm.
   */
  public void setXmlValue(boolean xml) {
    this.xmlValue = xml;
  }
  
  /**
   * Returns true if document returned by expression should be healed to XML
   */
  public boolean isXmlValue() {
    return xmlValue;
  }

  /**
   * Bit flags for score explanations. XPATH_ERROR uses the same bit as
   * UNABLE_TO_TRANSFORM_RESPONSE_TO_XML in WebLookupAlgorithm, so the bit value alone does not
   * tell the two apart; only the explanation name does.
   */
  static final int XPATH_ERROR = 1 << 3;
  static final int EMPTY_VALUE_FOUND = 1 << 5;

  public static final ScoreExplanation SE_XPATH_ERROR = new ScoreExplanation("WLA_XPATH_ERROR", XPATH_ERROR);
  public static final ScoreExplanation SE_EMPTY_VALUE_FOUND = new ScoreExplanation("WLA_EMPTY_VALUE_FOUND", EMPTY_VALUE_FOUND);

  /**
   * Checks only that the expression compiles with Saxon's XPath engine; nothing is evaluated. A
   * null expression is skipped here and left to the Required check. A compile failure becomes an
   * ERROR message at the given path and is not rethrown.
   */
  void validate (ModelMessages msgs, IModelElement algorithm, String path) {
    if (this.xpathExpression != null) {
      try {
        // A fresh factory per call, so validation keeps no state between columns.
        XPathFactoryImpl f = new XPathFactoryImpl();
        XPath xp = f.newXPath();
        xp.compile(this.xpathExpression);
      } catch (XPathExpressionException e) {
        msgs.addMessage(new ModelMessage(algorithm, path, Severity.ERROR, "tasks.weblookupalgorithm.xpath.error_when_compiling", new String[] {e.getMessage()}));
      }
    }
  }


  /**
   * Returns scorer to which algorithm reports execution exceptions, if any. 
   */
  @Required
  public Scorer getScorer() {
    return this.scorer;
  }

}
