/*
 * Adapts CKMS to the IQuantileEstimator interface: processValue inserts, finishProcessing computes
 * all ranks, and getQuantile reads them. An estimator whose CKMS is null stands for one restored
 * from a stream with a zero count; merge and the serializer check for that case.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * IQuantileEstimator implementation based on {@link CKMS} class.
 */
public class CKMSEstimator<T> implements IQuantileEstimator<T> {

    private CKMS<T> ckms;

    /**
     * Builds the estimator without a CKMS that deserialize returns for a zero count.
     */
    private static <T> CKMSEstimator<T> createNull() {
        return new CKMSEstimator<T>(null);
    }

    /**
     * Accepts every type, since CKMS orders strings by collation and other values through
     * ComparableComparator.
     */
    public static boolean supportsType(DataTypeEnum type) {
        return true;
    }

    public CKMSEstimator(RuntimeDataType type, Locale locale, Quantile.QuantileRank[] ranks, double error) {
        ckms = new CKMS<T>(type, locale, ranks, error);
    }

    private CKMSEstimator(CKMS<T> ckms) {
        this.ckms = ckms;
    }

    public void processValue(T value) {
        ckms.insert(value);
    }

    public Quantile<T> getQuantile(Quantile.QuantileRank rank) {
        return ckms.getQuantile(rank);
    }

    /**
     * When this side has no CKMS it takes the other's instance by reference, so both estimators
     * then share one CKMS; otherwise the other's samples are merged into this CKMS.
     */
    public void merge(IQuantileEstimator<T> other) {
        CKMSEstimator<T> oEstimator = QuantileEstimatorUtil.adaptTo(other, getClass());

        if (oEstimator.isNull()) {
            return;
        }

        if (isNull()) {
            // copy reference
            this.ckms = oEstimator.ckms;
        } else {
            ckms.merge(oEstimator.ckms);
        }
    }

    /**
     * Must run before getQuantile, which reads the quantiles this computes.
     */
    public void finishProcessing() {
        ckms.finish(true);
    }

    public QuantileEstimatorUtil.EstimatorType getType() {
        return QuantileEstimatorUtil.EstimatorType.CKMS;
    }

    private boolean isNull() {
        return ckms == null;
    }

    public static class Serializer<T> implements ISerializer<CKMSEstimator<T>> {
        @SuppressWarnings("rawtypes")
        private static ISerializer instance = new Serializer<>();

        @SuppressWarnings("unchecked")
        public static <T> ISerializer<IQuantileEstimator<T>> getInstance() {
            return (ISerializer<IQuantileEstimator<T>>)instance;
        }

        /**
         * The count doubles as a presence flag: a zero count writes nothing more, and deserialize
         * then returns an estimator with a null CKMS.
         */
        public void serialize(CKMSEstimator<T> estimator, OutputStream os) throws IOException {
            long count = estimator.isNull() ? 0 : estimator.ckms.getCount();
            Serialize.serializeLong(count, os);
            if (count != 0) {
                CKMS.Serializer.<T>getInstance().serialize(estimator.ckms, os);
            }
        }

        public CKMSEstimator<T> deserialize(InputStream is) throws IOException {
            long count = Serialize.deserializeLong(is);
            CKMSEstimator<T> estimator = CKMSEstimator.createNull();
            if (count != 0) {
                CKMS<T> ckms = CKMS.Serializer.<T>getInstance().deserialize(is);
                estimator = new CKMSEstimator<T>(ckms);
            }
            return estimator;
        }
    }
}
