/*
 * Scores a row with one fixed tree of numeric and equality tests. data[9] is compared twice: a
 * value from 39.5 up to below 47.5, with data[21] under 0.8857, gives -0.09566359.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_76_class_6 {
   static final double score0(double[] data) {
      double pred = (
         data[9] < 47.5
            ? (
               data[21] < 0.8857423067092896
                  ? (data[9] < 39.5 ? (data[10] != 2.0 ? (data[1] < 4992.5 ? -0.095652714f : -0.095653f) : (data[2] < 937.5 ? -0.095652774f : -0.095653325f)) : -0.09566359f)
                  : 0.09567287f
            )
            : (data[24] < 0.004882812965661287 ? -0.088183396f : -0.09565221f)
      );
      return pred;
   }
}
