package com.garnolor.dqc.tasks.iway.adapter.read;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.model.annotations.AdapterName;
import com.garnolor.dqc.model.annotations.AdapterService;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat.IOneWayRecordConverter;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterResponse;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterServiceInstance;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;

/**
 * Reader step that executes an adapter service call and processes the response into a record.<br>
 * The step works in a similar way as an execute step. However, it does not have any input data.<br>
 * It creates a service instance and reads its response in a loop. All the output records from the service call are then sent on the output stream.
 * <p>
 * Only a single service call is made. The step is configured to provide the adapter and service name on the properties tab. The format of the output record is
 * taken from the response format of the adapter service.
 * 
 **/
@Algorithm(largeIcon="icons/AdapterReader.large.png", category=@AlgorithmCategory("category.input"))
@UnsupportedStep(value={LaunchType.MAP_REDUCE,LaunchType.SPARK})
public class AdapterReader extends ReaderBase implements IValidatedConfigElement {

	/** 
	 * The columns of the current configuration.
	 * */
	private ColumnDef[] columns = ColumnDef.EMPTY;
	/** Persistent properties */
	private String adapterName, serviceName;

	public AdapterReader() {
		super(null);
	}

	// At run time the adapter and service are resolved without null checks, so an unknown adapter
	// or service name fails here.
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		IAdapterSupport adapterSupport = context.getProcessContext().getModelContext().getAdapterSupport();
		IAdapterName adapterSource = adapterSupport.getSourceByName(adapterName);
		IAdapterService adapterService = adapterSource.getServiceByName(serviceName);
		// The reader has no input endpoint, so the first mapping is taken as the output queue.
		return new TheInstance(epm[0].getQueueInputEndpoint(), adapterService, this, context);
	}

	private class TheInstance extends ComplexStepBase {
		/** A newly created service instance */
		final private IAdapterServiceInstance si;
		/** Batcher for the out queue */
		final private QueueBatcher outBatcher;
		/** Base reader instance */
		private ReaderBaseInstance readerBaseInstance;
		/** Copies a response record into the output format, which also holds the shadow columns */
		final private IOneWayRecordConverter toOut;

		TheInstance(IQueueInputEndpoint qIn, IAdapterService s, AdapterReader cfg, IAlgorithmContext context) throws Exception {
			// A single service instance is created per step instance, and run sends it once.
			si = s.createInstance();
			// Records are grouped into batches of 10 before being put on the output queue.
			outBatcher = new QueueBatcher(qIn, 10);
			readerBaseInstance = new ReaderBaseInstance(cfg, context);
			toOut = s.getResponseFormat().createConverter(cfg.out.getRecordFormat());
		}

		public void run() throws Exception {
			// The request is sent with no records added to it.
			si.send(); // While the adapter service reader does not have any input, we still send it to the service call. The call works in the same way.
			// we read the response directly, because this does not have any incoming rows, so there is only one response anyway.
			IAdapterResponse res = si.getResponse();
			while (res.next()) {
				IRecord record = toOut.convert(res.getRecord());
				// Shadow columns are filled on the copy of the response record before it is
				// passed on.
				readerBaseInstance.evaluateShadowColumns(record);
				outBatcher.addRecord(record);
			}
			outBatcher.close();
		}
	}

	/** 
	 * There has been a change in properties, so we need to recalculate the output record format.
	 * */
	public void onPropertiesChanged() {
		// Changing the adapter or service name can change the output columns, so the format is
		// rebuilt on every property change.
		recalculateResponseFormat();
	}

	/** 
	 * Method that calculates the format of the outgoing stream taking the response format of the service
	 * call. It also adds the shadow columns to the output format.
	 * */
	private final void recalculateResponseFormat() {
		// The service columns are rebuilt only when the adapter and service resolve; otherwise the
		// base reader format is used.
		StandardRecordFormat orf = getResponseFormat();
		if (orf != null){
			ColumnInfo[] columnInfos = orf.getColumns();
			columns = new ColumnDef[columnInfos.length];
			for (int i=0; i<columnInfos.length; i++) {
				columns[i] = new ColumnDef();
				columns[i].setType(DataTypeUtil.toDataType(columnInfos[i].getType()));
				columns[i].setName(columnInfos[i].getName());
			}
			
			for (int i=0; i < shadowColumns.length; i++) {
				// Shadow columns are appended after the service columns, on the copy of the response
				// format.
				addColumnToFormat(shadowColumns[i], orf);
			}
			// The format is locked before it is published on the output endpoint.
			orf.lock();
			out.setRecordFormat(orf);
		} else {
			recalculateFormat();
		}
	}

	/** 
	 * Method that returns the response format of the selected service.
	 * @return The response format of the service, or null if the adapter or service cannot be resolved.
	 * */
	private StandardRecordFormat getResponseFormat() {
		// Each lookup step returns null when it cannot be resolved, so the caller falls back to
		// the base format rather than failing.
		if (getModel() == null) return null;
		IAdapterSupport as = getModel().getModelContext().getAdapterSupport();
		if (as == null) return null; 
		IAdapterName adapterSource = as.getSourceByName(adapterName);
		if (adapterSource == null) return null; 
		IAdapterService adapterService = adapterSource.getServiceByName(serviceName);
		if (adapterService == null) return null;
		StandardRecordFormat orf = (StandardRecordFormat) adapterService.getResponseFormat();
		if (orf == null) return null;
		// The service's format is shared by every step on the service: it is locked with only the
		// response columns, for the response records, and the shadow columns go to a copy.
		orf.lock();
		return (StandardRecordFormat) orf.createCopy(true);
	}

	/** 
	 * The property for the name of the adapter.
	 * */
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	@Required
	@AdapterName
	public String getAdapterName() {
		return adapterName;
	}

	/** 
	 * The property for the name of the service.
	 * */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Required
	@AdapterService(adapterName="adapterName")
	public String getServiceName() {
		return serviceName;
	}

	/** 
	 * Returns the input columns for showing shadow properties in the shadow columns tab.
	 * */
	protected ColumnDef[] getInputColumns() {
		return columns;
	}

	/** 
	 * The property for the service columns. This gets initialized from the response format of the service.
	 * */
	@PropertyTab(value="propertyTab.columns", priority=150)
	@Expanded
	public ColumnDef[] getColumns() {
		return columns;
	}

	public void setColumns(ColumnDef[] columns) {
		// Null is stored as the empty array, so callers never get null from getColumns.
		this.columns = columns == null ? ColumnDef.EMPTY : columns;
	}

}
