package com.garnolor.dqc.api.model;

/**
 * A pattern compiler resource.
 * 
 * 
 */
public interface IPatternCompilerApi{
  /**
   * Identifies this interface among the API interfaces. Rules must be passed through compileRules
   * before createEngine. The names array pairs each rule with its name by position.
   */
  long apiId = 1121;
  /**
   * Takes patterns and returns compiled rules.
   * @param rules the rules
   * @param names the rule names
   * @return the compiled rules
   */
  public String[] compileRules(String[] rules, String names[] );
  
  /**
   * Creates a new parser engine specifed to match using supplied rules.
   * <p>
   * The rules must be compiled first. The engine is ready for {@link IPatternEngineApi#start(com.garnolor.dqc.api.model.IModelApi, com.garnolor.dqc.api.model.debug.IObjectStorageContextApi) initialize} method
   * @param rules rules
   * @return engine
   */
  public IPatternEngineApi createEngine( String rules[] );
}
