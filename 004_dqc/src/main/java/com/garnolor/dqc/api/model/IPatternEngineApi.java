package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.model.debug.IObjectStorageContextApi;

/**
 * Class enclosing mechanism searching through text with compiled rules.
 * 
 *
 */
public interface IPatternEngineApi{
  /**
   * Identifies this interface among the API interfaces. Call start before parse. stop returns the
   * engine to its state before start, so the engine can be started again. When isFatalOccured is
   * true, an unexpected error occurred during processing and the results should not be relied on.
   * parse may return null.
   */
  long apiId = 1122;
  /**
   * Parses the input and returns a result.
   * @param input  Text to be parsed.
   * @return The parsing result or null
   */
  public IParseResultApi[] parse( String input );
  /**
   * Initialize this parser.
   * @param model the parent model
   * @param ctx the debug context
   * @throws Exception if the initialization fails
   */
  public void start( IModelApi model, IObjectStorageContextApi ctx ) throws Exception;
  /**
   * Releses all opened resources.
   * The engine returnes to the same state as it was before {@link #start(com.garnolor.dqc.api.model.IModelApi, com.garnolor.dqc.api.model.debug.IObjectStorageContextApi) initialization}
   *@throws Exception if releasing fails
   */
  public void stop() throws Exception;
  /**
   * Returns messages about errors which are not reported in regular way. Only for reasons of logging.
   */
  public String getLogMessages();
  
  /**
   * If some non expected error occur during file processing this flag must report true
   * 
   * @return true if severe fatal occur
   */
  public boolean isFatalOccured();
}
