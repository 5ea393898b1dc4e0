/*
 * Presents a scala Tuple2 as an IPair, either wrapping an existing tuple or building one from two
 * values.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.tasks.common.spark.IPair;

import scala.Tuple2;

public class PairTupleAdapter<T1,T2> implements IPair<T1, T2> {

    private final Tuple2<T1,T2> tuple;

    public PairTupleAdapter(T1 _1, T2 _2) {
        this.tuple = new Tuple2<>(_1, _2);
    }

    public PairTupleAdapter(Tuple2<T1, T2> tuple) {
        this.tuple = tuple;
    }

    @Override
    public T1 _1() {
        return tuple._1;
    }

    @Override
    public T2 _2() {
        return tuple._2;
    }

    @Override
    public String toString() {
        // The elements are joined by a colon, so the pair (1, x) prints as 1:x.
        return tuple._1 + ":" + tuple._2;
    }

}
