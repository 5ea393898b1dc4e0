/*
 * Scores a feature row through a fixed threshold tree. A data[6] of exactly 38 returns the
 * fractional leaf 0.8235294 at once; all other leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_81_class_10 {
   static final double score0(double[] data) {
      // The float leaf widens to the double nearest that float, which is not exactly the decimal
      // 0.8235294.
      double pred = (double)(data[6] == 38.0D?0.8235294F:(data[29] < 0.0029296879656612873D?(data[2] < 279.5D?(data[5] < 22.339818954467773D?(data[43] < 88.392860412597656D?(data[3] < 153.0D?0.0F:(data[30] < 0.57500004768371582D?0.0F:(data[5] < 7.9354410171508789D?0.0F:1.0F))):0.0F):(data[39] < 25.5D?(data[24] < 0.50000005960464478D?(data[1] < 188.5D?(data[12] < 4.5D?1.0F:0.0F):1.0F):0.0F):0.0F)):0.0F):0.0F));
      return pred;
   }
}
