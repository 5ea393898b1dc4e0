/*
 * Wires and drives the chain of training stages: TF-IDF, optional length normalization, weight
 * computation, and optional weight normalization. State moves forward between stages: the store
 * one stage writes becomes the store the next one reads, and the preparator filled while writing
 * becomes the next stage's previous preparator. The required call order is finishInitializing
 * after all documents are learned, then createFlow. Each stage then calls its update overload
 * before it reads and its finishWriting overload after it writes. The flags tested in createFlow,
 * finishInitializing and finishWriting must agree, because each update overload casts
 * previousPreparator to the preparator type of the stage that receives it.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.sorting.Frequency;

import java.io.IOException;

/**
 * Transformation flow controller.
 */
public class FlowHandler {

    private final NewVersionTransformation transformation;
    private final Context context;

    // Input frequencies
    private Frequency<KeyPair<String, Integer>> frequencies;

    // Base freq storage - flow
    private IObjectStore storeRead;
    private IObjectStore storeWrite;

    private INextPhasePreparator previousPreparator;
    private INextPhasePreparator nextPreparator;

    /**
     * The same value is passed to every ObjectStore created here.
     */
    private final int inMemory = 10000;
    /**
     * Stores keyed by feature and document index use this serializer.
     */
    private final ISerializer<KeyValue<KeyPair<String, Integer>>> serializerInteger;
    /**
     * This serializer is for stores whose key has two string parts; they are created only for the
     * output that weight normalization reads.
     */
    private final ISerializer<KeyValue<KeyPair<String, String>>> serializerString;

    private final ITemporaryFileProvider tfp;

    public FlowHandler(Context context, ITemporaryFileProvider tfp, ISerializer<String> stringSerializer) {
        this.context = context;
        transformation = context.getNewVersionTransformation();

        serializerInteger = new KeyValue.Serializer<KeyPair<String, Integer>>(new KeyPair.Serializer<String, Integer>(stringSerializer, Serialize.INT));
        serializerString = new KeyValue.Serializer<KeyPair<String, String>>(new KeyPair.Serializer<String, String>(stringSerializer, stringSerializer));

        this.tfp = tfp;
    }

    /**
     * Start next version of flow.
     *
     * @return Last computation object
     */
    public ITransformation createFlow() {
        // Starting from NO_TRANSFORMATION gives the first stage a non-null previous. Each later
        // stage wraps the one before it, and the outermost stage is returned.
        ITransformation tr = ITransformation.NO_TRANSFORMATION;

        tr = new TfIdfTransformation(context, tr);

        if (transformation.isTransformFrequencyNorm()) {
            tr = new LengthNormalization(context, tr);
        }

        tr = new WeightComputation(context, tr);

        if (transformation.isTransformWeightNorm()) {
            tr = new WeightNormalization(context, tr);
        }

        return tr;
    }

    /**
     * TF-IDF reads the sorted frequencies instead of a store, so it gets no read store.
     */
    public void update(TfIdfTransformation transformation) {
        transformation.setFrequencies(frequencies);

        transformation.setStoreWrite(storeWrite);
        transformation.setNextPreparator(nextPreparator);
    }

    public void update(LengthNormalization transformation) {
        transformation.setStoreRead(storeRead);
        transformation.setStoreWrite(storeWrite);

        transformation.setPreviousPreparator((LengthNormalization.Preparator) previousPreparator);
        transformation.setNextPreparator(nextPreparator);
    }

    public void update(WeightComputation transformation) {
        transformation.setStoreRead(storeRead);
        transformation.setStoreWrite(storeWrite);

        transformation.setPreviousPreparator((WeightComputation.Preparator) previousPreparator);
        transformation.setNextPreparator(nextPreparator);
    }

    /**
     * Weight normalization is always last, so it gets only a read store.
     */
    public void update(WeightNormalization transformation) {
        transformation.setPreviousPreparator((WeightNormalization.Preparator) previousPreparator);
        transformation.setStoreRead(storeRead);
    }

    /**
     * Must run after all documents are learned, because the preparators built here size their
     * per-document arrays from getDocumentCount.
     */
    public void finishInitializing(Frequency<KeyPair<String, Integer>> frequencies) {
        this.frequencies = frequencies;

        // On this first call nextPreparator is still null, so the TF-IDF stage receives no
        // previous preparator.
        previousPreparator = nextPreparator;

        storeWrite = new ObjectStore<KeyValue<KeyPair<String, Integer>>>(inMemory, serializerInteger, tfp);

        // This chooses the preparator that collects statistics while TF-IDF writes, for the stage
        // that runs right after it.
        if (transformation.isTransformFrequencyNorm()) {
            nextPreparator = new LengthNormalization.Preparator(context);
        } else {
            nextPreparator = new WeightComputation.Preparator(context);
        }
    }

    public void finishWriting(TfIdfTransformation transformation) throws IOException {
        // The input frequencies are fully consumed by TF-IDF, so they are closed before the stores
        // rotate.
        frequencies.close();
        storeRead = storeWrite;
        previousPreparator = nextPreparator;

        // The branch sets up the output of the stage after TF-IDF. With frequency normalization
        // on, length normalization writes integer-keyed records for weight computation. With it
        // off and weight normalization on, weight computation writes string-keyed records. With
        // both off, weight computation is last and writes to no store.
        if (this.transformation.isTransformFrequencyNorm()) {
            storeWrite = new ObjectStore<KeyValue<KeyPair<String, Integer>>>(inMemory, serializerInteger, tfp);
            nextPreparator = new WeightComputation.Preparator(context);
        } else if (this.transformation.isTransformWeightNorm()) {
            storeWrite = new ObjectStore<KeyValue<KeyPair<String, String>>>(inMemory, serializerString, tfp);
            nextPreparator = new WeightNormalization.Preparator();
        } else {
            storeWrite = null;
            nextPreparator = INextPhasePreparator.EMPTY;
        }
    }

    public void finishWriting(LengthNormalization transformation) throws IOException {
        // This closes the TF-IDF output that length normalization has just read in full.
        closeStoreRead();
        storeRead = storeWrite;
        previousPreparator = nextPreparator;

        if (this.transformation.isTransformWeightNorm()) {
            storeWrite = new ObjectStore<KeyValue<KeyPair<String, String>>>(inMemory, serializerString, tfp);
            nextPreparator = new WeightNormalization.Preparator();
        } else {
            storeWrite = null;
            nextPreparator = INextPhasePreparator.EMPTY;
        }
    }

    /**
     * No new write store is made here, because weight computation is followed by at most weight
     * normalization. When it is last, storeWrite was already set to null, and the null check in
     * closeStoreWrite absorbs that.
     */
    public void finishWriting(WeightComputation transformation) throws IOException {
        closeStoreRead();
        previousPreparator = nextPreparator;

        if (isLastTransformation(transformation)) {
            closeStoreWrite();
        } else {
            // This hands weight computation's string-keyed output to weight normalization as its
            // input.
            storeRead = storeWrite;
        }
    }

    public void finishWriting(WeightNormalization transformation) throws IOException {
        closeStoreRead();
    }

    private void closeStoreRead() throws IOException {
        if (storeRead != null) {
            storeRead.close();
        }
    }

    private void closeStoreWrite() throws IOException {
        if (storeWrite != null) {
            storeWrite.close();
        }
    }

    public boolean isLastTransformation(WeightComputation transformation) {
        // This agrees with createFlow, which adds weight normalization only when this flag is set.
        return !this.transformation.isTransformWeightNorm();
    }

}
