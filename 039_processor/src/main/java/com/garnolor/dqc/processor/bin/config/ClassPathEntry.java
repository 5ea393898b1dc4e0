package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.annotations.ClassPath;
import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;

/**
 * Auxiliary class used to access automatically created arrays of classpath entries.
 * 
 */
@BeanArrayItem(
    name = "classpathEntry"
)
public class ClassPathEntry {
    /**
     * Exposed with the ClassPath annotation so that bean handling treats it as a classpath
     * location.
     */
    private String path;

    /**
     * Returns path pointed by this entry, i.e. classpath entry.
     */
    @ClassPath
    public String getPath() {
        return path;
    }
    
    /**
     * Sets path pointed by this entry, i.e. classpath entry.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
