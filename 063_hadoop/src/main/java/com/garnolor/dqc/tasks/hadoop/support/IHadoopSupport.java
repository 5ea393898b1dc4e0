package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

/**
 * Part of the presentation layer. This support allows to use Hadoop clusters by task.
 *
 */
public interface IHadoopSupport extends IContributedSupport {

    /**
     * Returns null when no instance has that name.
     */
    Hadoop getHadoopByName(String name);

}
