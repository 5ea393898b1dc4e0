/*
 * Runtime class-level annotation listing the launch types a step is restricted to.
 */
package com.garnolor.dqc.model.annotations;

import com.garnolor.dqc.commons.launch.LaunchType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EnvironmentRestrictedStep {
	// No default, so every use must give an explicit array.
	public LaunchType[] value();
}
