/*
 * Configuration object whose createInstance method yields an IStringTranslator.
 */
package com.garnolor.dqc.tasks.common.abp.cleaner;

import com.garnolor.dqc.tasks.common.strings.IStringTranslator;

public interface ICleanerConfig 
{
    public IStringTranslator createInstance();
}
