/*
 * Returns a 0 or 1 leaf for a feature row using only numeric threshold tests. It splits first on
 * data[37] around 869.5, then on data[8] or data[25].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_17 {
   static final double score0(double[] data) {
      // data[37] is tested twice. Below 869.5, with data[8] at least 9 and data[42] at least
      // 93.86, the leaf is 1 only when data[37] is below 299.5.
      double pred = data[37] < 869.5D?(data[8] < 9.0D?(data[7] < 0.7514551877975464D?(data[39] < 61.5D?1.0F:0.0F):0.0F):(data[42] < 93.85964965820312D?(data[25] < 0.007812500931322575D?(data[4] < 117.5D?(data[30] < 0.2656250298023224D?(data[65] < 0.5D?1.0F:0.0F):0.0F):0.0F):0.0F):(data[37] < 299.5D?1.0F:0.0F))):(data[25] < 0.9238282442092896D?(data[23] < 0.003906250465661287D?(data[78] < 0.5D?(data[29] < 0.1875000149011612D?(data[43] < 92.85714721679688D?0.0F:(data[7] < 0.534368097782135D?1.0F:0.0F)):0.0F):1.0F):0.0F):(data[30] < 0.8222657442092896D?0.0F:1.0F));
      return pred;
   }
}
