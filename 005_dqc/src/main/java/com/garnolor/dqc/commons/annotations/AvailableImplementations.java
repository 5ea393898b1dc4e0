package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Denotes class which contains meta-information about available implementations for some interface or abstract class. This information is used in structure
 * editors on the client side for choosing correct implementation of preview provider, method provider, etc. This annotation must be placed on a class used for
 * client/server communication. Client/server communication is done using an adapter, but adapter information is not available through reflection. Therefore
 * the information about available implementation has to be added into an additional class.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AvailableImplementations {

    /**
     * Full class names of available implementations of preview provider, method provider, etc.
     * 
     * @return full class names of available implementations
     */
    Class<?>[] value();
}
