package com.garnolor.dqc.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class annotation to mark a workflow task
 * <p>
 * If the workflow task is to be executed on a server ({@link #needsServer} is true)
 * it must implement the interface {@link ModelTask} and must be located in a sub-package
 * with name "model".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WorkflowTask {

	/**
	 * Display category the workslow task belongs to.
	 * <p>
	 * The category has to be specified in class {@link WorkflowTaskCategories}.
	 * Should never return {@code null}
	 */
	public WorkflowTaskCategory category();

	/**
	 * @return relative path to the large icon as it is packaged into the jar.
	 * 
	 * Icons should always have png extension. If left empty, icon will be searched
	 * based on workflow task model class name, replacing "DefinitionModel"
	 * suffix with png and looked up in package
	 * com.garnolor.adt.workflow.gui.step.steptoolbar. If not found, default
	 * is used from the same package.
	 */
	public String largeIcon() default "";

	/**
	 * @return relative path to small icon as it is packaged into the jar. 
	 * 
	 * Icons should always have png extension. If left empty, icon will be searched
	 * based on workflow task model class name, replacing "DefinitionModel"
	 * suffix with png and looked up in package
	 * com.garnolor.adt.workflow.gui.step.steptoolbar. If not found, default
	 * is used from the same package.
	 * Small icon is only used of palette this step appears on.
	 */
	public String smallIcon() default "";
	
	/**
	 * @return if true, task implements ModelTask and has model class
	 */
	public boolean needsServer() default false;
}
