/*
 * Builds a ValidationContext from the given messages and validate context, adding a new
 * MessageModelElement, a new ServerConfigValidationFilter and null as the final argument.
 */
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.MessageModelElement;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.ValidationContext;

public class ServerValidationContext extends ValidationContext {

  public ServerValidationContext(ModelMessages msgs, IModelValidateContext validateContext) {
    super(msgs, new MessageModelElement(), validateContext, new ServerConfigValidationFilter(), null);
  }
}
