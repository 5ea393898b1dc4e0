/*
 * Base runtime for a match component, which evaluates the component's string expression on each
 * record and routes the result. Records whose value is null go into a disk-backed set of handles.
 * All others are tokenized by the subclass and written to a token store, which belongs to the
 * distance computer that answers similarity searches. Subclasses supply the tokenization and the
 * distance formulas, while this class returns the component's null result whenever the centroid
 * value or the token input is missing. start opens the token store and the null set that addRecord
 * writes to, and close shuts both.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.match.Component;
import com.garnolor.dqc.tasks.match.internal.data.DistanceInfo;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.internal.data.stores.BTSet;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.StoreFactory;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Implements {@link IComponentRuntime}. Provides common functionality for all component runtimes.
 */
public abstract class AbstractComponentRuntime implements IComponentRuntime {

    private final IDistanceCompute distanceCompute;
    private final ITokenStore tokenStore;
    private final IMasterRecordStore records;
    protected final IExpressionInstance exprInstance;

    private final DoubleBinding bindIndexValue;

    private final BTSet<IHandle> nulls;

    protected final Component component;

    public AbstractComponentRuntime(Component component, IMasterRecordStore records, EndPoint ep,
                                   IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory storeFactory) {
        this.component = component;
        this.records = records;
        this.exprInstance = createExprInstance(component, ctx);
        // Passing this before construction ends is only workable because component, records and
        // exprInstance are already assigned, while subclass fields are still unset at this point.
        this.distanceCompute = storeFactory.createDistanceCompute(this, records, storageProvider, ctx);
        // The token store comes from the distance computer, so records written here are the same
        // ones its searches read.
        this.tokenStore = distanceCompute.getTokenStore();

        // Output field of the endpoint that writeDistance fills with the computed distance.
        bindIndexValue = StepCreationHelper.wrapNullBinding(
                StepCreationHelper.createDoubleBinding(ep, component.getIndexValue(), AccessMode.WRITE));

        // Holds handles of records whose expression evaluated to null, in temporary storage, so
        // isNull can answer for them.
        nulls = new BTSet<>(storageProvider.getTempStorage(), 4096, 4096, HandleSerializer.INSTANCE);
    }

    private static IExpressionInstance createExprInstance(Component component, IProcessContext ctx) {
        IExpression expr = component.getExpression().compile(DataTypeEnum.STRING);
        return expr.createInstance(ctx);
    }

    @Override
    public void start() throws IOException {
        this.tokenStore.start();
        nulls.open();
    }

    @Override
    public void addRecord(IRecord rec, IHandle handle) throws IOException {
        final TokenizedRecord tokRec = createTokenizedRecord(rec);
        // Null-valued records never reach the token store, so token-based searches cannot return
        // them and only isNull reports them.
        if (tokRec.getSourceValue() == null) {
            nulls.add(handle);
        } else {
            final IPositionAwareData<TokenizedRecord> info = records.createPositionAwareData(tokRec, handle);
            tokenStore.writeRecord(info);
        }
    }

    @Override
    public void rewind() throws IOException {
        tokenStore.rewind();
    }

    @Override
    public void reset() throws IOException {
        tokenStore.reset();
        // Unlike close, reset empties the null set but leaves it usable for further addRecord
        // calls.
        nulls.clear();
    }

    @Override
    public void close() throws IOException {
        tokenStore.close();
        nulls.close();
    }

    @Override
    public void finish() {
        tokenStore.finish();
    }

    @Override
    public void getSimilarRecords(IPositionAwareData<IRecord> centroid, IObjectStore<DistanceInfo> distanceResults)
            throws IOException {
        distanceCompute.getSimilarRecords(centroid, distanceResults);
    }

    @Override
    public void writeDistance(IRecord rec, double distance) {
        // Negative distances leave the field unwritten, e.g. -1.0 is skipped while 0.25 is stored
        // as BigDecimal 0.25.
        if (distance >= 0.0) {
            bindIndexValue.set(rec, BigDecimal.valueOf(distance));
        }
    }

    protected abstract TokenizedRecord createTokenizedRecordImpl(IRecord rec, String value);

    @Override
    public TokenizedRecord createTokenizedRecord(IRecord rec) {
        // The cast holds because the expression was compiled for STRING. A null result yields a
        // record with a null source value and no tokens, which addRecord sends to the null set.
        final String value = (String) exprInstance.evaluate(rec);
        if (value == null) {
            return new TokenizedRecord(rec, null, new String[] {});
        }
        return createTokenizedRecordImpl(rec, value);
    }

    @Override
    public boolean isNull(IHandle handle) throws IOException {
        return nulls.contains(handle);
    }

    protected double getDistance(TokenizedRecord tokCentroid, String[] tokens) {
        // A centroid value such as "abc" paired with a null or empty token array returns the
        // configured null result, so getDistanceImpl only ever sees non-empty tokens.
        if (tokCentroid.getSourceValue() != null && tokens != null && tokens.length != 0) {
            return getDistanceImpl(tokCentroid, tokens);
        }
        return component.getResultForNullArgument();
    }

    protected double getDistance(TokenizedRecord tokCentroid, long tokenCnt, long commonCnt) {
        // Only tokenCnt is checked, so commonCnt may be zero here, and a tokenCnt of 0 returns the
        // null result instead of calling the implementation.
        if (tokCentroid.getSourceValue() != null && tokenCnt != 0) {
            return getDistanceImpl(tokCentroid, tokenCnt, commonCnt);
        }
        return component.getResultForNullArgument();
    }

    protected abstract double getDistanceImpl(TokenizedRecord tokCentroid, String[] tokens);

    protected abstract double getDistanceImpl(TokenizedRecord tokCentroid, long tokenCount, long commonCount);
}
