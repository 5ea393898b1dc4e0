package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.util.Locale;

/**
 * Utility class for creating quantile estimators from different types and serializers.
 */
public class QuantileEstimatorUtil {
    /**
     * Used whenever a non-positive error is passed to createEstimator.
     */
    public static final double DEFAULT_ERROR = 0.0001;

    public static enum EstimatorType {
        TDIGEST, CKMS;
    }

    /**
     * Factory for estimator, dependent on type.
     *
     * @param type    Type of processed value
     * @param dataFormat The locale for decimal separator
     * @param error   Error
     * @param ranks   Requested quantile ranks
     * @return Estimator, or null if the type is not supported
     */
    public static <T> IQuantileEstimator<T> createEstimator(RuntimeDataType type, Locale dataFormat, double error,
                                                            Quantile.QuantileRank[] ranks) {
        IQuantileEstimator<T> delegate = null;
        // Zero or negative error is silently replaced by the default rather than rejected.
        if (error <= 0) {
            error = QuantileEstimatorUtil.DEFAULT_ERROR;
        }
        DataTypeEnum ct = type.toEnum();
        // TDigest is tried first, so a type supported by both estimators always gets TDigest; CKMS
        // additionally receives the locale and requested ranks.
        if (TDigestEstimator.supportsType(ct)) {
            delegate = TDigestEstimator.createEstimator(ct, error);
        } else if (CKMSEstimator.supportsType(ct)) {
            delegate = new CKMSEstimator<T>(type, dataFormat, ranks, error);
        }
        // Null when neither estimator supports the type; supportsColumnType applies the same two
        // checks.
        return delegate;
    }

    /**
     * Factory for (de)serializer
     *
     * @param type Estimator type
     * @return Serializer, or null if the type is unknown
     */
    public static <T> ISerializer<IQuantileEstimator<T>> createSerializer(EstimatorType type) {
        ISerializer<IQuantileEstimator<T>> serializator = null;
        // Comparing from the constant side makes a null type fall through and return null.
        if (EstimatorType.TDIGEST.equals(type)) {
            serializator = TDigestEstimator.Serializer.getInstance();
        } else if (EstimatorType.CKMS.equals(type)) {
            serializator = CKMSEstimator.Serializer.getInstance();
        }
        return serializator;
    }

    /**
     * Try to cast estimator to given type, throw exception if not possible.
     *
     * @param estimator Estimator instance
     * @param cl        Target class
     * @param <T>       Type of target class
     * @return Instance casted to target class
     */
    public static <T> T adaptTo(IQuantileEstimator<?> estimator, Class<T> cl) {
        if (cl.isInstance(estimator)) {
            return cl.cast(estimator);
        } else {
            // Thrown as an Error, not an exception, so a catch of Exception will not intercept it.
            throw new IncompatibleClassChangeError(estimator.getClass().getSimpleName()
                + " can not be adapted to " + cl.getSimpleName());
        }
    }

    /**
     * Test if type can be used for some quantile estimator.
     *
     * @param type Tested type
     * @return True if type is supported
     */
    public static boolean supportsColumnType(RuntimeDataType type) {
        DataTypeEnum ct = type.toEnum();
        return TDigestEstimator.supportsType(ct) || CKMSEstimator.supportsType(ct);
    }


}
