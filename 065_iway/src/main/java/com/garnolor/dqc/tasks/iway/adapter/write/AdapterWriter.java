/*
 * Runs an output step that sends every incoming record to one service of a named adapter source.
 * The step is configured with an adapter name, a service name and an array of column mappings.
 * createComplexStep resolves the source and service through the model's adapter support and gives
 * the service the input record format and the mappings. It then returns an instance that drains
 * the input queue. validateStep resolves the same source and service, and it reports an error for
 * any mapped pair whose column types differ. The step is not supported under MAP_REDUCE and SPARK
 * launches.
 */
package com.garnolor.dqc.tasks.iway.adapter.write;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.AdapterName;
import com.garnolor.dqc.model.annotations.AdapterService;
import com.garnolor.dqc.model.annotations.AdapterServiceMappingColumn;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterRequest;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterServiceInstance;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.config.WriterBase;

@Algorithm(largeIcon = "icons/AdapterWriter.large.png", category = @AlgorithmCategory("category.output"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class AdapterWriter extends WriterBase {
    // Name of the adapter source that getSourceByName looks up, both when the step is created and
    // when it is validated.
    private String adpterName;
    private String serviceName;
    // Starts as an empty array, so the validation loop and getOutputColumns see zero mappings
    // rather than null until a setter replaces it.
    private ColumnMapping[] columnMappings = new ColumnMapping[0];

    @DisplayPriority(
            priority = 50
    )
    @PropertyCategory("propertyCategory.parameters")
    @Expanded
    @PropertyTab("propertyTab.columns")
    public ColumnMapping[] getColumnMappings() {
        return this.columnMappings;
    }

    public void setColumnMappings(ColumnMapping[] columnMappings) {
        this.columnMappings = columnMappings;
    }

    @AdapterName
    @Required
    public String getAdapterName() {
        return this.adpterName;
    }

    public void setAdapterName(String addapterName) {
        this.adpterName = addapterName;
    }

    @Required
    @AdapterService(
            adapterName = "adapterName"
    )
    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public AdapterWriter() {
        super(null);
    }

    // Fails through AssertUtil with a message naming the missing adapter source or service. Only
    // epm[0] is used, so at least one endpoint mapping must be passed.
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IAdapterName as = this.getModel().getModelContext().getAdapterSupport().getSourceByName(this.adpterName);
        AssertUtil.assertNotNull(as, "Adapter source '" + this.adpterName + "' doesn't exist.");
        IAdapterService service = as.getServiceByName(this.serviceName);
        AssertUtil.assertNotNull(service, "Adapter service '" + this.serviceName + "' doesn't exist.");
        // This configures the shared service object, not a copy. With DefaultAdapterService, every
        // instance created afterwards builds its requests with the transformer configured here, so
        // this call must come before any instance is created.
        service.setRequestFormat(this.in.getRecordFormat(), this.columnMappings);
        return new AdapterWriter.TheInstance(epm[0].getQueueOutputEndpoint(), service);
    }

    // Returns without messages when the adapter name is null, the source is not found, the service
    // name is null or the service is not found. Otherwise each mapping with a non-null name is
    // checked. Its input column, looked up by the mapping's name, is compared with the service
    // column named by the mapping's request column. Example: if mapping 2 maps input "amount" to
    // request column "AMT" and the two types differ, one error is added with a path carrying index
    // 2.
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        ColumnMapping[] mappings = this.getColumnMappings();
        if (this.adpterName == null) {
            return;
        } else {
            IAdapterName aSource = this.getModel().getModelContext().getAdapterSupport().getSourceByName(this.adpterName);
            if (aSource == null) {
                return;
            } else if (this.serviceName == null) {
                return;
            } else {
                IAdapterService aService = aSource.getServiceByName(this.serviceName);
                if (aService == null) {
                    return;
                } else {
                    ColumnInfo[] mappedColumns = aService.getMappedColumns();
                    PathContext path = new PathContext();
                    // addProperty returns a new context, so the result has to be assigned back.
                    path = path.addProperty("columnMappings");

                    for(int i = 0; i < mappings.length; ++i) {
                        String name = mappings[i].getName();
                        if (name != null) {
                            ColumnInfo mappingColumn = this.in.getRecordFormat().getColumnByName(name);
                            ColumnInfo mappedColumn = this.getColumn(mappings[i].getOutputColumn(), mappedColumns);
                            // A mapping whose input column or service column cannot be found is
                            // skipped here, not reported.
                            if (mappingColumn != null && mappedColumn != null && !mappingColumn.getType().equals(mappedColumn.getType())) {
                                ctx.addMessage(Severity.ERROR, "tasks.adapter_writer.mapping_and_mapped_column_dont_have_same_type", new String[]{mappingColumn.getName(), mappedColumn.getName()}, path.addIndex(i).toString());
                            }
                        }
                    }

                }
            }
        }
    }

    // Linear search that returns the first column whose name equals colName exactly
    // (case-sensitive). It returns null for a null name or for no match.
    private ColumnInfo getColumn(String colName, ColumnInfo[] cols) {
        if (colName == null) {
            return null;
        } else {
            for(int i = 0; i < cols.length; ++i) {
                if (colName.equals(cols[i].getName())) {
                    return cols[i];
                }
            }

            return null;
        }
    }

    // Overridden to throw, because this step must be built through the EndPointMapping overload,
    // which resolves the adapter service.
    protected IComplexStep createComplexStep(IQueueOutputEndpoint in, WriterBase.WriterColumn[] cols, IAlgorithmContext context) throws Exception {
        throw new IllegalStateException("forbidden, use createComplexStep(EndPoint[], context) instead");
    }

    // The mappings double as the output column definitions because ColumnMapping extends
    // ColumnExprDef.
    protected ColumnExprDef[] getOutputColumns() {
        return this.columnMappings;
    }

    // Runtime part of the step; it holds the queue it reads from and the resolved service.
    private class TheInstance extends ComplexStepBase {
        private final IQueueOutputEndpoint out;
        private final IAdapterService service;

        public TheInstance(IQueueOutputEndpoint qOut, IAdapterService service) {
            this.out = qOut;
            this.service = service;
        }

        /**
         * Loops until getBatch returns null. An empty batch sends nothing, and responses are never
         * read.
         */
        public void run() throws Exception {

            // every record is sent to the adapter as a separate request
            IRecord[] batch;
            while((batch = this.out.getBatch()) != null) {
                for(int i = 0; i < batch.length; ++i) {
                    // A new instance is created for each record because an instance caches its
                    // request once created, as DefaultAdapterServiceInstance does. Reusing one
                    // would add further records to the same request.
                    IAdapterServiceInstance si = this.service.createInstance();
                    IAdapterRequest request = si.getRequest();
                    request.addRecord(batch[i]);
                    si.send();
                }
            }

        }
    }

    // Pairs an input column, held in the inherited name, with a request column of the adapter
    // service. It exposes the pair to the service through the IColumnMapping getters.
    public static class ColumnMapping extends ColumnExprDef implements IAdapterService.IColumnMapping {
        private String requestColumn;

        /**
         * Offered choices come from the service that the step's adapterName and serviceName
         * properties select.
         */
        @Required
        @AdapterServiceMappingColumn(
                adapterName = "adapterName",
                serviceName = "serviceName"
        )
        public String getRequestColumn() {
            return this.requestColumn;
        }

        public void setRequestColumn(String requestColumn) {
            this.requestColumn = requestColumn;
        }

        /**
         * Returns the inherited name, meaning the input record's column.
         */
        @Invisible
        public String getFormatColumn() {
            return this.getName();
        }

        /**
         * Returns the request column. validateStep looks this name up among the service's mapped
         * columns.
         */
        @Invisible
        public String getOutputColumn() {
            return this.requestColumn;
        }
    }
}
