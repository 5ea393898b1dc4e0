/*
 * Returns 0 or 1 from a tree on data[5], data[90], data[37] and data[24]. data[24] is compared
 * with 0.7578 or 0.5, depending on which side of the data[5] split it lands.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_22 {
   static final double score0(double[] data) {
      double pred = (data[5] < 45.01337432861328D?(data[90] < 0.5D?(data[37] < 352.5D?(data[24] < 0.7578126192092896D?0.0F:1.0F):0.0F):1.0F):(data[24] < 0.5000000596046448D?0.0F:1.0F));
      return pred;
   }
}
