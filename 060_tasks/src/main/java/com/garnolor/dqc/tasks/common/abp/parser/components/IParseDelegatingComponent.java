/*
 * Implemented by component infos that can supply an array of components to parse with.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

public interface IParseDelegatingComponent {
    IGenericComponent[] createParsingComponents();
}
