/*
 * Base for the per-record adapter steps. The constructor prepares the service, the input queue, an
 * output batcher and a converter from the service's response format into the step's output format.
 * A subclass's run reads batches from qIn, sends each record to a new service instance, converts
 * the response records with toOut, copies the input columns with evaluateColumns and adds the
 * results to outBatcher, which it closes after the loop.
 */
package com.garnolor.dqc.tasks.iway.adapter.step;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormat.IOneWayRecordConverter;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;

public abstract class AdapterStepInstance extends ComplexStepBase {

	protected final IAdapterService s;
	protected final QueueBatcher outBatcher;
	protected final IQueueOutputEndpoint qIn;
	/** Copies a response record into the step's output format, which also holds the input columns. */
	protected final IOneWayRecordConverter toOut;

	protected AdapterStepInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut,
			IAdapterService s, AdapterStep cfg, IAlgorithmContext context) throws Exception {
		this.qIn = qIn;
		this.s = s;
		outBatcher = new QueueBatcher(qOut, 10);
		// Built once from the out endpoint's format, so that format must already be calculated
		// from the response and input columns.
		toOut = s.getResponseFormat().createConverter(cfg.out.getRecordFormat());
	}
	
	public abstract void run() throws Exception; 

	/**
	 * Copies the values of all columns of the input record into the same-named columns of the output record.
	 */
	protected void evaluateColumns(IRecord rec, IRecord record) {
        IRecordFormat inFormat = rec.getRecordFormat();
        IRecordFormat outFormat = record.getRecordFormat();
        ColumnInfo[] columnInfos = inFormat.getColumns();
        // Every input column is written, including one also named in the response: an input column
        // "id" overrides the response's "id" value.
        for (int j = 0; j < columnInfos.length; j++) {
            String name = columnInfos[j].getName();
			Binding bIn = inFormat.createBinding(name, AccessMode.READ);
            Binding bOut = outFormat.createBinding(name, AccessMode.RW);
            bOut.set(record, bIn.get(rec));
        }
	}

}
