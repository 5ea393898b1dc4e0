/*
 * Runtime annotation naming a server component category by its required string value.
 */
package com.garnolor.dqc.model.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ServerComponentCategory {

    public String value();
}
