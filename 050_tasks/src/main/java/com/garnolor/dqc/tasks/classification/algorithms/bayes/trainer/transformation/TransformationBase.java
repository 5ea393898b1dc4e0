/*
 * Shared base for the trainer's chained transformations: it caches collaborators from the context
 * and holds the read and write stores, typed by the second key part read (P) and written (N).
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.data.store.IObjectStore;

import java.io.IOException;

public abstract class TransformationBase<P, N> implements ITransformation {

	protected final Context context;
	protected final FlowHandler flowHandler;
	protected final ITransformation previous;
	protected final ILogger logger;

	protected final NewVersionTransformation transformation;

	protected INextPhasePreparator<N> nextPreparator;

	protected IObjectStore<KeyValue<KeyPair<String, P>>> storeRead;
	protected IObjectStore<KeyValue<KeyPair<String, N>>> storeWrite;

	public TransformationBase(final Context context, final ITransformation previous) {
		this.context = context;
		this.flowHandler = context.getFlowHandler();
		this.previous = previous;

		this.logger = context.getLogger();
		this.transformation = context.getNewVersionTransformation();
	}

	@Override
	public void transform() throws IOException {
		// Runs the chain from its start, because each phase first runs its predecessor; previous
		// must therefore be non-null, and earlier outputs exist before this phase reads them.
		previous.transform();
	}

	public void setNextPreparator(final INextPhasePreparator<N> preparator) {
		this.nextPreparator = preparator;
	}

	public void setStoreRead(final IObjectStore<KeyValue<KeyPair<String, P>>> storeRead) {
		this.storeRead = storeRead;
	}

	public void setStoreWrite(final IObjectStore<KeyValue<KeyPair<String, N>>> storeWrite) {
		this.storeWrite = storeWrite;
	}
}
