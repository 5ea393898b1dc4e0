package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

/**
 * WHAT_EVER component parses (almost) any token. It is designed to parse those
 * tokens, which shouldn't make any difference.<br>
 * this component has no configuration properties.
 * 
 * The component is named by asterisk: '*'
 */
public class WhatEverComponent extends ComponentBase {

  public WhatEverComponent() {
    super("*");
  }

  @Override
  public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
    return new TheInstance();
  }

  /**
   * Corresponding instance of a WhatEverComponent.
   */
  private class TheInstance extends ComponentInstanceBase {

    /**
     * Parse tokens as long as possible - until the end or till a component could
     * be extended.
     */
    @Override
    public boolean parse(IParserContext ctx) {
      // Each token is consumed only after extend() fails at the current position, so the component
      // takes as few tokens as possible. It may take zero tokens.
      while (!ctx.isAtTheEnd()) {
        if (ctx.extend())
          return true;

        ctx.nextToken();
      }

      // At the end of input one last extend() is tried, so trailing components that need no tokens
      // can still succeed.
      return ctx.extend();
    }

    /**
     * Returns always true - any token is a WHAT_EVER.
     */
    @Override
    public boolean accept(String result, IParserContext ctx) {
      // Every token is accepted, which makes this component a filler between the components around
      // it.
      return true;
    }

  }

}
