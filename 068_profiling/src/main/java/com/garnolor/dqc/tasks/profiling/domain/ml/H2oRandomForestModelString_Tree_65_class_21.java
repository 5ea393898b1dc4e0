/*
 * Scores a row through a fixed decision tree without bitsets and returns 0, 0.33333334, 0.8518519
 * or 1. data[71] below 0.5 leads to a data[5], data[41] and data[37] chain with one 1.0 leaf.
 * Otherwise, data[76] must be below 0.5 and data[11] below 3.5 for the row to score above 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_65_class_21 {
    static final double score0(double[] data) {
        double pred;
        if(data[71] < 0.5D) {
            if(data[5] < 6.334954738616943D) {
                if(data[41] < 33.0D) {
                    pred = 0.0F;
                } else if(data[37] < 196.5D) {
                    if(data[5] < 5.918161392211914D) {
                        pred = 0.0F;
                    } else {
                        pred = 1.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else if(data[76] < 0.5D) {
            if(data[11] < 3.5D) {
                // Example: data[71]=1, data[76]=0, data[11]=2.5, data[7]=1 and data[1]=100 return
                // 0.33333334. Setting data[11]=1 instead returns 1.0, and setting data[1]=300
                // instead returns 0.8518519.
                if(data[7] < 1.5655317306518555D) {
                    if(data[1] < 208.5D) {
                        if(data[11] < 2.0D) {
                            pred = 1.0F;
                        } else {
                            pred = 0.33333334F;
                        }
                    } else {
                        pred = 0.8518519F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else {
            pred = 0.0F;
        }

        return pred;
    }
}
