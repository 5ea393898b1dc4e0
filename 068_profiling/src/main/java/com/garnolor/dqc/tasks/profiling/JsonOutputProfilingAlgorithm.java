/*
 * Declares a profiling algorithm with its own icons in the analyze category, marked @Invisible,
 * that adds no members and so behaves exactly like ProfilingAlgorithm.
 */
package com.garnolor.dqc.tasks.profiling;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;

@Algorithm(smallIcon = "icons/JsonOutputProfilingAlgorithm.small.png", largeIcon = "icons/JsonOutputProfilingAlgorithm.large.png", category = @AlgorithmCategory("category.analyze"))
@Invisible
public class JsonOutputProfilingAlgorithm extends ProfilingAlgorithm {

}
