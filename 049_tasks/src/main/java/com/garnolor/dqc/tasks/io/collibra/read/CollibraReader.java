/*
 * Configures a step that reads Collibra assets. It holds the URL resource name, community, domain
 * and asset-type settings, output column names for asset meta fields, user attribute columns and
 * an optional relation binding. giveAllColumns merges the attribute columns with one "meta" column
 * per configured meta name and hands them to the base reader as its input columns.
 * recalculateFormat builds the relations endpoint format from the binding's names, and
 * getEndpoints exposes that endpoint only while a binding is set. createComplexStep passes this
 * configuration to CollibraReaderInstance, which does the reading and writing.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.DateTimeType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ReaderBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Algorithm(smallIcon = "icons/WebLookupAlgorithm.small.png",
        largeIcon = "icons/WebLookupAlgorithm.large.png",
        category = @AlgorithmCategory("category.match_lookup"))

@UnsupportedStep({LaunchType.SPARK, LaunchType.MAP_REDUCE})
public class CollibraReader extends ReaderBase{

    /**
     * Name of the column with name of the asset.
     */
    private String assetNameColumn = null;
    // Output column names for asset meta values; each non-null one becomes a "meta" column in
    // giveAllColumns and is filled from the parsed object's fields.
    private String assetTypeColumn = null;
    private String assetIdColumn = null;
    private String domainIdColumn = null;
    private String assetStatusColumn = null;
    private String lastUpdateColumn = null;
    // Shared empty array, so columns is never null.
    private static final CollibraAssetReaderColumn[] NOCOLUMN = new CollibraAssetReaderColumn[0];

    private String commName;
    private String domainName;
    private String assetType;
    // Name of a URL resource, not a URL; the instance looks the resource up by this name at run
    // time.
    private String baseUrl;

    // User-defined attribute columns, each tied to a Collibra attribute type.
    private CollibraAssetReaderColumn[] columns = NOCOLUMN;
    // Rebuilt from scratch by every giveAllColumns call.
    private List<CollibraAssetReaderColumn> allColumns;

    // When null, no relations endpoint is offered and no relation records are written.
    private CollibraRelationBinding relationBinding = null;

    protected final EndPoint relations = new EndPoint(this, "relations", false, false, 1 );

    public CollibraReader() {
        super("Fohjof0Joqvu");
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epms, IAlgorithmContext algorithmContext) throws Exception {
        // The instance gets the endpoints as they are now, so relations is included only if a
        // binding is set.
        return new CollibraReaderInstance(algorithmContext.getProcessContext(), this, getEndpoints(), epms);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {

        IRecordFormat out_fmt  = out.getRecordFormat();
        // The output format's own checks are added first.
        if (out_fmt != null) { ctx.getMessages().addMessages(out_fmt.validate(this));}

        Set<String> attributeTypes = new HashSet<>();

        CollibraAssetReaderColumn[] inputColumns = getColumns();
        int i;
        // Only user columns are checked, not meta columns. For types [A, B, A], one error is
        // reported, at index 2.
        for (i=0; i < inputColumns.length; i++) {
            String attributeType = inputColumns[i].getCollibraAttributeType();
            if (attributeTypes.contains(attributeType)) {
                ctx.addMessage(Severity.ERROR, "collibra.reader_attribute_type_has_nonuniqe_name", new Object[] {attributeType}, "/attributeType[" + i + "]/name");
            }
            attributeTypes.add(attributeType);
        }

        // Relations are checked only when a binding is set and its format has been built.
        if (relationBinding != null) {
            IRecordFormat rel_fmt = relations.getRecordFormat();
            if (rel_fmt != null) {
                ctx.getMessages().addMessages(rel_fmt.validate(this));
                relationBinding.validate(ctx, path);
            }
        }

        // An asset type of "Data Issue" with a domain but no community is rejected.
        if (this.getAssetType() != null && this.getAssetType().equals("Data Issue") && this.getDomainName() != null && this.getCommunityName() == null) {
            ctx.addMessage(Severity.ERROR, "collibra.issue_requires_domain_and_community",
                    new Object[] { this.getCommunityName()}, "/communityName");
        }
    }

    @Override
    public void onPropertiesChanged() {
        // Formats are rebuilt after every property change so endpoint formats track the settings.
        super.onPropertiesChanged();
        recalculateFormat();
    }

    /**
     * Recalculates the output formats, including the relations endpoint.
     */
    @Override
    protected void recalculateFormat() {
        super.recalculateFormat();

        // Without a binding the relations endpoint format is left as it was.
        if (relationBinding != null) {
            StandardRecordFormat orf = new StandardRecordFormat();
            // The binding's names become the relation columns, in the order given; a null name set
            // yields an empty format.
            String[] rel_columns = relationBinding.giveNameSet();
            if (rel_columns != null) {
                for (int i = 0; i < rel_columns.length; i++) {
                    addRelColumnToFormat(rel_columns[i], orf);
                }
            }
            // The format is locked once filled, then published on the endpoint.
            orf.lock();
            relations.setRecordFormat(orf);
        }
    }

    /**
     * Adds new column of {@link DataTypeEnum#STRING} type to record format.
     *
     * @param colName name of the column
     * @param fmt     record format
     */
    protected static void addRelColumnToFormat(String colName, StandardRecordFormat fmt) {
        // Blank or whitespace-only names are skipped; others are added trimmed, always as writable
        // strings.
        String trimmedColumnName = StringUtil.trimToNull(colName);
        if(trimmedColumnName != null) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, trimmedColumnName, AccessMode.RW));
        }
    }

    @Override
    public EndPoint[] getEndpoints() {
        // The relations endpoint is exposed only while a binding is set, matching what validate
        // and recalculateFormat check.
        if(relationBinding == null) {
            return new EndPoint[]{out};
        }
        return new EndPoint[]{out, relations};
    }

    @Required
    @Server
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getUrlResource(){
        return baseUrl;
    }

    public void setUrlResource(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Required
    @DisplayPriority(priority = 40)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 40)
    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 20)
    public String getCommunityName() {
        return commName;
    }

    public void setCommunityName(String commName) {
        this.commName = commName;
    }

    @DisplayPriority(priority = 30)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 30)
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    @Required
    @DisplayPriority(priority = 110)
    @PropertyTab(value = "propertyTab.columns", priority= 110)
    public String getAssetIdColumn() {
        return assetIdColumn;
    }

    public void setAssetIdColumn(String assetIdColumn) {
        this.assetIdColumn = assetIdColumn;
    }


    @Required
    @DisplayPriority(priority = 120)
    @PropertyTab(value = "propertyTab.columns", priority= 120)
    public String getAssetNameColumn() {
        return assetNameColumn;
    }


    public void setAssetNameColumn(String assetNameColumn) {
        this.assetNameColumn = assetNameColumn;
    }


    @Required
    @DisplayPriority(priority = 130)
    @PropertyTab(value = "propertyTab.columns", priority= 130)
    public String getAssetTypeColumn() {
        return assetTypeColumn;
    }


    public void setAssetTypeColumn(String assetTypeColumn) {
        this.assetTypeColumn = assetTypeColumn;
    }

    @Required
    @DisplayPriority(priority = 140)
    @PropertyTab(value = "propertyTab.columns", priority= 140)
    public String getDomainIdColumn() {
        return domainIdColumn;
    }


    public void setDomainIdColumn(String domainIdColumn) {
        this.domainIdColumn = domainIdColumn;
    }

    @DisplayPriority(priority = 150)
    @PropertyTab(value = "propertyTab.columns", priority= 150)
    public String getAssetStatusColumn() {
        return assetStatusColumn;
    }

    public void setAssetStatusColumn(String assetStatusColumn) {
        this.assetStatusColumn = assetStatusColumn;
    }

    @DisplayPriority(priority = 160)
    @PropertyTab(value = "propertyTab.columns", priority= 160)
    public String getLastUpdateColumn() {
        return lastUpdateColumn;
    }

    public void setLastUpdateColumn(String lastUpdateColumn) {
        this.lastUpdateColumn = lastUpdateColumn;
    }

    @PropertyTab(value = "propertyTab.columns", priority = 170)
    @Expanded
    public CollibraAssetReaderColumn[] getColumns(){
        return columns;
    }

    // A null array is stored as the shared empty array.
    public void setColumns(CollibraAssetReaderColumn[] columns) { this.columns = columns == null ?
            NOCOLUMN : columns; }

    @PropertyTab("propertyTab.relations")
    @Expanded
    public CollibraRelationBinding getRelationBinding() {
        return relationBinding;
    }

    public void setRelationBinding(CollibraRelationBinding relationBinding) {
        this.relationBinding = relationBinding;
    }

    public CollibraAssetReaderColumn[] giveAllColumns() {
        // Starts from a copy of the user columns, then appends meta columns in the order id, name,
        // domain, type, status, last update, skipping unset names. For example, two user columns
        // with only the status and last-update names unset give six columns.
        allColumns = new ArrayList<>(Arrays.asList(columns));
        addMetaAttribute(this.getAssetIdColumn());
        addMetaAttribute(this.getAssetNameColumn());
        addMetaAttribute(this.getDomainIdColumn());
        addMetaAttribute(this.getAssetTypeColumn());
        addMetaAttribute(this.getAssetStatusColumn());
        addMetaAttribute(this.getLastUpdateColumn());

        CollibraAssetReaderColumn[] cs = new CollibraAssetReaderColumn[allColumns.size()];
        return allColumns.toArray(cs);
    }

    private void addMetaAttribute (String name) {
        // A null name adds nothing. Every call creates new column objects.
        if (name != null) {
            CollibraAssetReaderColumn c = new CollibraAssetReaderColumn();
            c.setName(name);
            c.setType(new StringType());
            // The last-update column is typed DateTime; every other meta column is String.
            if (name.equals(this.getLastUpdateColumn())) { c.setType(new DateTimeType());}
            // The "meta" marker makes the writer fill this column from object fields instead of
            // attribute values.
            c.setCollibraAttributeType("meta");
            allColumns.add(c);
        }
    }

    @Override
    protected CollibraAssetReaderColumn[] getInputColumns() {
        // The merged list is what the base reader sees, so meta columns count as input columns
        // just like attribute columns.
        return giveAllColumns();
    }

}
