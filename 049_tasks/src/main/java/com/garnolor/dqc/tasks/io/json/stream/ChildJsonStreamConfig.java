/*
 * A nested JSON stream configuration, shown by its name, that inherits every setting of
 * JsonStreamConfig and re-exposes three score explanations from JsonStreamConstants.
 */
package com.garnolor.dqc.tasks.io.json.stream;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

@DisplayExpression("${name}")
public class ChildJsonStreamConfig extends JsonStreamConfig {

  public static final ScoreExplanation SE_NOT_FOUND = JsonStreamConstants.SE_NOT_FOUND;
  public static final ScoreExplanation SE_MULTIPLE = JsonStreamConstants.SE_MULTIPLE;
  public static final ScoreExplanation SE_PARENT = JsonStreamConstants.SE_PARENT;

}
