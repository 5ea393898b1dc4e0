package com.garnolor.dqc.tasks.classification;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumn;

import java.util.Map;

/**
 * Base class for column configuration for training and testing step in NaiveBayes classification.
 */
public abstract class ColumnBase implements Comparable<ColumnBase> {

    protected static final String EXT_LOOKUP = ".lkp";
    protected static final String EXT_INDEX = ".idx";

    protected String name;
    protected DataTypeEnum type = null;
    protected ExpressionWrapper expression = null;
    protected String lookupFile;

    protected EndPoint ep;
    protected IRecordFormat format = EmptyRecordFormat.INSTANCE;

    /**
     * Validates configuration.
     */
    public void validate(IValidationContext ctx, PathContext path, int index) {
        // Columns without a name are skipped here, so a missing required name is reported
        // elsewhere and not as a type mismatch.
        String name = getName();
        if (name == null)
            return;
        // The type checked here is the one copied from the input format by setColumnTypes, so
        // validation must run after that copy.
        if (!supportsType()) {
            ctx.addMessage(Severity.ERROR, "error.naiveBayes.incompatibleTypes", new Object[]{name, getTypeName(), getColumnType()}, path.addProperty("columns").addIndex(index).addProperty("name"));
        }
    }

    /**
     * Collect {@link EndPoint}, if exists, into {@code endpoints} map.
     */
    public void collectEndpoint(IProcessStepConfig step, Map<String, EndPoint> endpoints, IValidationContext ctx, PathContext path) {
        // Only columns that own an endpoint take part; the first column with a given name wins and
        // later duplicates are reported, or silently dropped when no validation context is given.
        if (ep != null) {
            if (endpoints.containsKey(getName())) {
                if (ctx != null) {
                    ctx.addMessage(Severity.ERROR, "classification.error.columnDuplication", new Object[]{getName()}, path.addProperty("name"));
                }
            } else {
                endpoints.put(getName(), ep);
            }
        }
    }

    /**
     * Method called after column configuration changed.
     */
    public void onPropertiesChanged(IProcessStepConfig step) {
        // Without a name the endpoint is dropped, so collectEndpoint skips this column.
        if (getName() == null) {
            ep = null;
            return;
        }
        // The endpoint is rebuilt only when it is missing or the name changed, which keeps the
        // same endpoint object across unrelated property changes.
        if (epChanged()) {
            ep = new EndPoint(step, getName(), false, false, 0);
        }
        // The format is always built for STRING, whatever the column type is.
        format = createFormat(DataTypeEnum.STRING);
        ep.setRecordFormat(format);
    }

    /**
     * Create record format for this column type.
     */
    protected abstract IRecordFormat createFormat(DataTypeEnum dataType);

    private boolean epChanged() {
        // Relies on getName() being non-null, which onPropertiesChanged checks before calling
        // this.
        return ep == null || !ep.getName().equals(getName());
    }

    /**
     * Lookup file name for this column.
     */
    @Invisible
    public String getLookupFile() {
        return lookupFile;
    }

    /**
     * Create lookup file for this column.
     */
    protected void createLookupFile(String folder) {
        // For example, folder "model" and name "age" give "model/age.lkp".
        lookupFile = createFileName(folder, getName(), EXT_LOOKUP);
    }

    /**
     * Create all files for this column.
     */
    public void createFiles(String folder) {
        // Subclasses that need more files override this and should keep calling the lookup
        // creation.
        createLookupFile(folder);
    }

    /**
     * @return {@link #expression}
     */
    public ExpressionWrapper getExpression() {
        return expression;
    }

    /**
     * Set {@link #expression}
     */
    @Expression(simple = true)
    @DisplayPriority(priority = 20)
    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    /**
     * @return {@link #name}
     */
    public String getName() {
        return name;
    }

    /**
     * Set {@link #name}
     */
    @Required
    @DisplayPriority(priority = 10)
    @Column
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Create file name according to input path, column name and suffix.
     */
    public static String createFileName(String path, String name, String ext) {
        //incorrect folder separator handling prevention
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + name + ext;
    }

    /**
     * Compare columns according to its names.
     */
    public int compareTo(ColumnBase other) {
        ColumnBase i1 = this;
        ColumnBase i2 = other;
        // Both names must be non-null, or the compare throws NullPointerException.
        return i1.getName().compareTo(i2.getName());
    }

    /**
     * Name of type of this column.
     */
    @Invisible
    public String getTypeName() {
        // For example, a class named "DiscreteTrainerColumn" gives "Discrete"; a name without that
        // suffix is returned unchanged.
        return getClass().getSimpleName().replace(TrainerColumn.class.getSimpleName(), "");
    }

    /**
     * @return {@link #type}
     */
    @Invisible
    public DataTypeEnum getColumnType() {
        return type;
    }

    /**
     * Set {@link #type}
     */
    public void setColumnType(DataTypeEnum type) {
        // A null type is ignored, so an earlier known type is kept.
        if (type != null) {
            this.type = type;
        }
    }

    /**
     * Does this column supports it's current type?
     */
    public abstract boolean supportsType();

    /**
     * @return Does column of argument type is supported for discrete features?
     */
    protected static boolean supportsTypeDiscrete(DataTypeEnum dt) {
        return DataTypeEnum.STRING.equals(dt) || DataTypeEnum.BOOLEAN.equals(dt);
    }

    /**
     * @return Does column of argument type is supported for continuous features?
     */
    protected static boolean supportsTypeContinuous(DataTypeEnum dt) {
        // Dates and days count as continuous together with the numeric types.
        return DataTypeEnum.INTEGER.equals(dt) || DataTypeEnum.LONG.equals(dt) || DataTypeEnum.FLOAT.equals(dt) || DataTypeEnum.DATETIME.equals(dt) || DataTypeEnum.DAY.equals(dt);
    }

    /**
     * @return Does column of argument type is supported for documents?
     */
    protected static boolean supportsTypeDocument(DataTypeEnum dt) {
        return DataTypeEnum.STRING.equals(dt);
    }

    /**
     * @return Does column of argument type is supported for classifications?
     */
    protected static boolean supportsTypeClasses(DataTypeEnum dt) {
        return DataTypeEnum.STRING.equals(dt);
    }

    /**
     * Create feature extractor for this column.
     */
    public FeatureExtractor createFeatureExtractor(IProcessContext ctx, IRecordFormat fmt) {
        return new FeatureExtractor(this, ctx, fmt);
    }

    /**
     * Wrapper class for features extraction initialization.
     */
    public static class FeatureExtractor {

        private IExpression.IExpressionInstance expr = null;
        private String name;
        private Binding binding;

        public FeatureExtractor(ColumnBase cfg, IProcessContext ctx, IRecordFormat fmt) {
            this.name = cfg.getName();
            // When a usable expression is configured, it takes over and the column is not read
            // directly.
            IExpression e = ExpressionWrapper.safeCompile(cfg.getExpression(), null);
            if (e != null) {
                expr = e.createInstance(ctx);
            } else {
                // Without an expression the feature is read from the input column with the same
                // name as this column.
                this.binding = fmt.createBinding(name, AccessMode.READ);
            }
        }

        /**
         * Extract feature from argument data row.
         */
        public Object extractFeature(IRecord record) {
            // Exactly one of expr and binding is set by the constructor.
            if (expr == null) {
                return binding.get(record);
            } else {
                return expr.evaluate(new IRecord[]{record});
            }
        }

        /**
         * @return Name of the column which is extracting data from
         */
        public String getColumnName() {
            return name;
        }
    }
}
