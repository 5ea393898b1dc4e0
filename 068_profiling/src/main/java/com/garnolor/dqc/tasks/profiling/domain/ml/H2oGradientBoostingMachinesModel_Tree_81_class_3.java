package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * One tree for one class with numeric splits only. It returns this tree's additive leaf value.
 */
class H2oGradientBoostingMachinesModel_Tree_81_class_3 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // An exact equality test on data[10]: only the value 2.0 reaches the data[2] split, and NaN
    // counts as "not 2".
    return ((data[10] != 2.0f) ? (
     (data[95] < 0.5f) ? (
      (data[8] < 37.5f) ? (
       (data[7] < 3.4232959747314453f) ? (
        (data[21] < 0.7109376192092896f) ? (
         -0.0023409943f
        ) : (
         -0.044376127f
        )
       ) : (
        -0.09567076f
       )
      ) : (
       0.07847856f
      )
     ) : (
      0.09566884f
     )
    ) : (
     (data[2] < 892.5f) ? (
      0.08975244f
     ) : (
      -0.09565284f
     )
    ));
  }
}
