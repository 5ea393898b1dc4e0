/*
 * Returns the leaf of a decision tree built only from numeric tests, where data[37] is tested
 * twice on one path, at 470.5 nested inside 2322.5. For example, data[8]=10.0 with data[37]=1000
 * gives 0.09488089.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_35_class_1 {
   static final double score0(double[] data) {
      double pred = data[8] != 10.0D ?
               (data[37] < 2322.5D ? (data[1] < 554.5D ? (data[37] < 470.5D ? (data[42] < 97.12171936035156D ? -0.030819006F : -0.10194989F) : 0.09749068F) : (data[9] < 11.5D ? -0.09777562F : (data[3] < 141.0D ? -0.095718294F : -0.09592873F)))
                                    : (data[23] < 0.1406250149011612D ? -0.099960506F : -0.09572918F))
                           : (data[37] < 995.5D ? -0.095700644F : 0.09488089F);
      return pred;
   }
}
