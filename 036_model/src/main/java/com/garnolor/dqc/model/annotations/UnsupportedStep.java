package com.garnolor.dqc.model.annotations;

import com.garnolor.dqc.commons.launch.LaunchType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface UnsupportedStep {
    // An empty array means the step is supported under no launch type at all.
    LaunchType[] value() default {}; //use default empty array as default to express that no launch type is supported
}
