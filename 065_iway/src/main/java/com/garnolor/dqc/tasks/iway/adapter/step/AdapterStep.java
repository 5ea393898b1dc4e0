package com.garnolor.dqc.tasks.iway.adapter.step;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.model.annotations.AdapterName;
import com.garnolor.dqc.model.annotations.AdapterService;
import com.garnolor.dqc.model.annotations.AdapterServiceMappingColumn;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

import java.util.HashSet;
import java.util.Set;

public abstract class AdapterStep extends ComplexStepConfigBase implements IValidatedConfigElement {
	/**
	 * One shared empty array stands for "no mapping", so the mapping is never null.
	 */
	private static ColumnMapping[] NO_MAPPINGS = new ColumnMapping[0];

    /**
     * Both endpoints take exactly one connection; "in" is the input side and "out" the output
     * side.
     */
    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
    protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

    private String adapterName, serviceName;
    private ColumnMapping[] mapping = NO_MAPPINGS;
    private ColumnDef[] serviceColumns = ColumnDef.EMPTY;
	
	public AdapterStep(String modules) {
		super(modules);
		// Recalculate the output format whenever the input format changes.
		in.addRecordFormatListener(new IRecordFormatListener() {
			public void recordFormatChanged(IRecordFormat oldFormat,
                    IRecordFormat newFormat) {
				recalculateResponseFormat();
			}

		});
	}
	
	public abstract IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception;
	
	protected IAdapterService getAdapterService(IAlgorithmContext context) {
		IAdapterSupport adapterSupport = context.getProcessContext().getModelContext().getAdapterSupport();
		IAdapterName adapterSource = adapterSupport.getSourceByName(getAdapterName());
		IAdapterService adapterService = adapterSource.getServiceByName(getServiceName());
		// The service is given the current input format and mapping before it is returned, so
		// every later request uses them.
		adapterService.setRequestFormat(in.getRecordFormat(), mapping);
		return adapterService;
	}
	
	public void validate(IValidationContext ctx, PathContext path) {
		IRecordFormat fmt = out.getRecordFormat();
		if (fmt != null) {
			ctx.getMessages().addMessages(fmt.validate(this));
		}

		IRecordFormat fmt2 = in.getRecordFormat();
		if (fmt2 != null) {
			ctx.getMessages().addMessages(fmt2.validate(this));
		}

		// An empty mapping is allowed but gives a warning.
		if (mapping.length == 0) {
			ctx.getMessages().addMessage(new ModelMessage(this, Severity.WARNING, "tasks.adapter.no_mapping"));
		}

		Set<String> names = new HashSet<String>();
		for (int i = 0; i < mapping.length; i++) {
			String name = mapping[i].getName();
			if (name != null) {
				// Mappings whose names are null are skipped; repeated names give a warning
				// pointing at the later entry.
				if (!names.add(name)) {
					ctx.addMessage(Severity.WARNING, "tasks.columns.duplicateName", new Object[] { name },
							path.addProperty("mapping").addIndex(i).addProperty("name"));
				}
			}
		}
    }

    @Override
	public EndPoint[] getEndpoints() {
        return new EndPoint[] {in, out};
    }
    
    /** 
	 * The name of the adapter source.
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
	 * The name of the adapter service.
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
	 * The mapping between the incoming data format and the request.
	 * */
    public void setMapping(ColumnMapping[] mapping) {
		// Null is stored as the empty mapping so that validate and getAdapterService can read its
		// length safely.
		this.mapping = mapping == null ? NO_MAPPINGS : mapping;
	}

	@Expanded
	@PropertyTab(value="propertyTab.mappings", priority=165)
	public ColumnMapping[] getMapping() {
		return mapping;
	}
	
	@Expanded
	@PropertyTab(value="propertyTab.columns", priority=150)
	public ColumnDef[] getServiceColumns() {
		return serviceColumns;
	}

	/** 
	 * The columns that are returned by the service, taken from its response format.
	 * */
	public void setServiceColumns(ColumnDef[] serviceColumns) {
		// Null is stored unchanged here, unlike setMapping.
		this.serviceColumns = serviceColumns;
	}

	/**
	 * Class representing a mapping between a column in the incoming data and a parameter of the request.
	 * 
	 */
	public static class ColumnMapping extends ColumnExprDef implements IAdapterService.IColumnMapping {
		private String requestColumn;

	    @Required
	    @AdapterServiceMappingColumn(adapterName="adapterName", serviceName="serviceName")
		public String getRequestColumn() {
			return requestColumn;
		}

		public void setRequestColumn(String requestColumn) {
			this.requestColumn = requestColumn;
		}
		
		@Invisible
		public String getFormatColumn() {
			// The format column is the mapping name, and the output column is the request column.
			return getName();
		}
		
		@Invisible
		public String getOutputColumn() {
			return requestColumn;
		}
	}
	

	/** 
	 * Method that calculates the format of the outgoing stream taking the response format of the service
	 * call.
	 * */
	private final void recalculateResponseFormat() {
		StandardRecordFormat orf = getResponseFormat();
		// When the service cannot be resolved, an empty format is used, so the output still gets
		// the input columns.
		if (orf == null) {
			orf = new StandardRecordFormat();
		}
		
		ColumnInfo[] columnInfos = orf.getColumns();
		serviceColumns = new ColumnDef[columnInfos.length];
		for (int i=0; i<columnInfos.length; i++) {
			serviceColumns[i] = new ColumnDef();
			serviceColumns[i].setType(DataTypeUtil.toDataType(columnInfos[i].getType()));
			serviceColumns[i].setName(columnInfos[i].getName());
		}
		
		IRecordFormat irf = in.getRecordFormat();
		if (irf != null) {
			ColumnInfo[] columnInfosIn = irf.getColumns();
			for (int i=0; i<columnInfosIn.length; i++) {
				String name = columnInfosIn[i].getName();
				// Input columns whose names already exist in the response keep the response type,
				// and no second column with that name is added.
				if (orf.getColumnByName(name) == null) {
					RuntimeDataType type = columnInfosIn[i].getType();
					// Input columns without a name or with a null type are not passed to the output format.
					if (name != null && !type.isNull()) {
						orf.addColumn(new ColumnInfo(type, name, AccessMode.RW));						
					}
				}
			}
		}
		
		// The locked format becomes the output format of the "out" endpoint.
		orf.lock();
		out.setRecordFormat(orf);
	}

	/** 
	 * Method that returns the response format of the selected service.
	 * @return The response format of the service, or null if the adapter or service cannot be resolved.
	 * */
	private StandardRecordFormat getResponseFormat() {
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
		// response columns, for the response records, and the input columns go to a copy.
		orf.lock();
		return (StandardRecordFormat) orf.createCopy(true);
	}

    /**
     * Adds a column to the record format based on the provided column definition.
     *
     * @param colDef the column definition
     * @param fmt the record format to add the column to
     */
    protected void addColumnToFormat(ColumnDef colDef, StandardRecordFormat fmt) {
        String name = colDef.getName();
        DataType type = colDef.getType();
        // Definitions that have no name or no type are left out.
        if (name != null && type != null) {
            fmt.addColumn(new ColumnInfo(type, name, AccessMode.RW));
        }
    }
}
