/*
 * Holds the model message for one invalid component step parameter. The package-private
 * constructor limits creation to this package.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.messages.ModelMessage;

/**
 * Invalid ComponentStep parameter
 *
 */
public class InvalidParameter {
  private final ModelMessage msg;

  InvalidParameter(ModelMessage msg){
    this.msg = msg;
  }

  public ModelMessage getMsg() {
    return msg;
  }
}
