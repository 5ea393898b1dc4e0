/*
 * Estimates quantiles with a t-digest: each value is converted to a double by a strategy chosen
 * for the column type and added to the digest, and quantiles are read back and converted to the
 * column type. Estimators from different partitions are combined with merge, which adds the other
 * digest into this one, or adopts it when this estimator is empty. The nested Serializer writes
 * the digest size and, only for a non-empty digest, the column type ordinal and the digest's
 * compact bytes. Reading a size of zero yields an empty estimator with neither digest nor
 * strategy, and merge treats such an estimator as contributing nothing.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.tdunning.math.stats.AVLTreeDigest;
import com.tdunning.math.stats.TDigest;
import com.tdunning.math.stats.TreeDigest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Quantile estimator backed by a t-digest.
 * Values are converted to doubles by a {@link DoubleConvertStrategy} of the column type.
 */
public class TDigestEstimator<T> implements IQuantileEstimator<T> {
    /**
     * Both fields are null only in an empty estimator from createNull; merge fills them from the
     * first non-empty estimator it receives.
     */
    private TDigest tDigest;
    private DoubleConvertStrategy<T> strategy;

    public static <T> TDigestEstimator<T> createEstimator(DataTypeEnum type, double error) {
        DoubleConvertStrategy<T> strategy = DoubleConvertStrategy.createStrategy(type);
        return new TDigestEstimator<>(error, strategy);
    };

    /**
     * Used when deserializing, to wrap an existing digest instead of building a fresh one.
     */
    private static <T> TDigestEstimator<T> createEstimator(DataTypeEnum type, TDigest tDigest) {
        DoubleConvertStrategy<T> strategy = DoubleConvertStrategy.createStrategy(type);
        return new TDigestEstimator<>(tDigest, strategy);
    };

    /**
     * The supported types are exactly those that DoubleConvertStrategy can convert.
     */
    public static boolean supportsType(DataTypeEnum type) {
        return DoubleConvertStrategy.SUPPORTED_TYPES.contains(type);
    }

    private static <T> TDigestEstimator<T> createNull() {
        return new TDigestEstimator<>(null, null);
    };

    protected DataTypeEnum getColumnType() {
        return strategy.getColumnType();
    }

    protected TDigestEstimator(double error, DoubleConvertStrategy<T> strategy) {
        // Compression is the inverse of the requested error, so an error of 0.01 gives a
        // compression of 100; a smaller error gives a larger digest.
        double compression = 1 / error;
        tDigest = new AVLTreeDigest(compression);
        this.strategy = strategy;
    }

    protected TDigestEstimator(TDigest tDigest, DoubleConvertStrategy<T> strategy) {
        this.tDigest = tDigest;
        this.strategy = strategy;
    }

    @Override
    public void processValue(T value) {
        double val = strategy.getDoubleValue(value);
        tDigest.add(val);
    }

    @Override
    public Quantile<T> getQuantile(Quantile.QuantileRank rank) {
        // Ranks are percentages: rank 25 becomes 0.25 for the digest, and the double the digest
        // returns is converted back to the column type.
        double r = rank.getRank() / 100.0;
        double q = tDigest.quantile(r);
        T value = strategy.getValue(q);
        return new Quantile<>(rank, value);
    }

    @Override
    public void merge(IQuantileEstimator<T> other) {
        // The other estimator is first adapted to this class; if it is empty, this estimator is
        // left unchanged.
        TDigestEstimator<T> tOther = QuantileEstimatorUtil.adaptTo(other, getClass());
        if (tOther.isNull()) return;
        TDigest oTDigest = tOther.tDigest;

        if (this.isNull()) {
            // This estimator takes over the other's digest and strategy objects themselves; the
            // digest is shared, not copied.
            this.tDigest = oTDigest;
            this.strategy = tOther.strategy;
        } else {
            // The other digest's centroids are added into this digest.
            this.tDigest.add(oTDigest);
        }
    }

    @Override
    public void finishProcessing() {
    }

    @Override
    public QuantileEstimatorUtil.EstimatorType getType() {
        return QuantileEstimatorUtil.EstimatorType.TDIGEST;
    }

    private boolean isNull() {
        // Emptiness requires both fields to be null.
        return this.tDigest == null && this.strategy == null;
    }

    public static class Serializer<T> implements ISerializer<TDigestEstimator<T>> {
        /**
         * The serializer has no fields, so one shared instance serves every element type.
         */
        private static ISerializer instance = new TDigestEstimator.Serializer();
        public static <T> ISerializer<IQuantileEstimator<T>> getInstance() {
            return instance;
        }

        public Serializer() {

        }

        @Override
        public void serialize(TDigestEstimator<T> estimator, OutputStream os) throws IOException {
            // an empty (null) estimator is written the same way as an empty digest
            long size = estimator.tDigest == null ? 0L : estimator.tDigest.size();
            Serialize.serializeLong(size, os);
            if (size != 0) {
                // The column type is stored by ordinal so that deserialize can rebuild the
                // conversion strategy, which makes the stored bytes depend on the order of
                // DataTypeEnum constants.
                Serialize.serializeInt(estimator.getColumnType().ordinal(), os);
                // The buffer is sized by smallByteSize, and its whole backing array is written as
                // one binary block.
                ByteBuffer buffer = ByteBuffer.allocate(estimator.tDigest.smallByteSize());
                estimator.tDigest.asSmallBytes(buffer);
                Serialize.serializeBin(buffer.array(), os);
            }
        }

        @Override
        public TDigestEstimator<T> deserialize(InputStream is) throws IOException {
            long size = Serialize.deserializeLong(is);
            TDigestEstimator<T> estimator = null;
            if (size == 0) {
                estimator = TDigestEstimator.createNull();
            } else {
                // Fields are read back in the order serialize wrote them: size, type ordinal, then
                // digest bytes.
                int ordinal = Serialize.deserializeInt(is);
                DataTypeEnum type = DataTypeEnum.values()[ordinal];
                ByteBuffer buffer = ByteBuffer.wrap(Serialize.deserializeBin(is));
                // fromBytes decodes the compact form that asSmallBytes wrote.
                TDigest tDigest = TreeDigest.fromBytes(buffer);

                estimator = TDigestEstimator.createEstimator(type, tDigest);
            }
            return estimator;
        }
    }
}
