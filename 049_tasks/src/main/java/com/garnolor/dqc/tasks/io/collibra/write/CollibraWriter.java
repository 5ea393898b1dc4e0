package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.SetPropertyPathUtil;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraAssetReaderColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and imports asset definitions from Garnolor to Collibra via Collibra import API.
 */
@Algorithm(smallIcon = "icons/WebLookupAlgorithm.small.png",
        largeIcon = "icons/WebLookupAlgorithm.large.png",
        category = @AlgorithmCategory("category.match_lookup"))
public class CollibraWriter extends ComplexStepConfigBase {

    /**
     * The input endpoints accept exactly one connection each. The rejected outputs are optional
     * and take none by default.
     */
    private EndPoint assets = new EndPoint(this, "assets", true, false, 1);
    private EndPoint relations = new EndPoint(this, "relations", true, false, 1);
    private EndPoint rejectedAssets = new EndPoint(this, "rejectedAssets", false, false, 0);
    private EndPoint rejectedRelations = new EndPoint(this, "rejectedRelations", false, false, 0);
    private static final CollibraAssetReaderColumn [] NOCOLUMN = new CollibraAssetReaderColumn[0];
    private CollibraAssetWriterConfig assetConfig = null;
    private CollibraRelationWriterConfig relationConfig = null;
    private DataFormatParameters dataFormatParameters = new DataFormatParameters();
    private String serverName;
    /**
     * The default parallelism is 2; validateStep rejects any value above 4.
     */
    private int parallelism = 2;
    private IExpressionCompiler assetsCompiler;
    private IExpressionCompiler relationsCompiler;

    /**
     * Base constructor designating and adding listeners on initialization.
     */
    public CollibraWriter(){
        // This string is passed unchanged to the base constructor.
        super("Fohjof0Joqvu");
        initListeners();
    }

    public void initListeners() {
        InListener listener = new InListener();
        assets.addRecordFormatListener(listener);
        relations.addRecordFormatListener(listener);
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Which constructor runs depends on which configs are set, and only the endpoints of
        // configured sections are wired. Returns null when neither section is set; validateStep
        // reports that case as an error.
        if((getAssetWriterConfig() != null) && (getRelationWriterConfig() != null)){
            return new CollibraWriterInstance(context.getProcessContext(),
                    this,
                    findOutQueue(assets, epm),
                    findOutQueue(relations, epm),
                    findInQueue(rejectedAssets, epm, false),
                    findInQueue(rejectedRelations, epm, false));
        } else if(getAssetWriterConfig() != null){
            return new CollibraWriterInstance(context.getProcessContext(),
                    this, findOutQueue(assets, epm), findInQueue(rejectedAssets,epm,false));
        } else if (getRelationWriterConfig() != null){
            return new CollibraWriterInstance(context.getProcessContext(),
                    this, findOutQueue(relations, epm), findInQueue(rejectedRelations, epm, false));
        } else {
            return null;
        }
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPath == null) {
           return super.getCompilerFor(propertyPath);
        }

        if (propertyPathMatches("/assetWriterConfig/*", propertyPath) ||
                propertyPathMatches("/assetWriterConfig/assetWriterColumns/*", propertyPath)) {
            // The compiler is built lazily once and cached. While assetConfig is null, this
            // returns null, not the base compiler.
            if (assetsCompiler == null && assetConfig != null) {
                DotSourceProvider dsp = new DotSourceProvider();
                dsp.addSource(new EndPointDotSource(assets, assets.getName()));
                assetsCompiler = new ExpressionCompiler(dsp);
            }

            return assetsCompiler;

        } else if (propertyPathMatches("/relationWriterConfig/*", propertyPath)) {
            // Only direct children of relationWriterConfig are matched here, with no nested-column
            // pattern as on the asset side.
            if (relationsCompiler == null && relationConfig != null) {
                DotSourceProvider dsp = new DotSourceProvider();
                dsp.addSource(new EndPointDotSource(relations, relations.getName()));
                relationsCompiler = new ExpressionCompiler(dsp);
            }

            return relationsCompiler;

        } else {
            return super.getCompilerFor(propertyPath);
        }
    }

    @Override
    public void onPropertiesChanged() {
        SetPropertyPathUtil.initPropertyPaths(this);
    }

    @Override
    public void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        if (assetConfig == null && relationConfig == null) {
            ctx.addMessage(Severity.ERROR, "collibra.writer_at_least_one_config_required", new Object[]{assets.getName(), relations.getName()}, "/properties");
        }

        // The message key used here is reused from another check, even though the condition
        // concerns parallelism.
        if(getParallelism() > 4){
            ctx.addMessage(Severity.ERROR, "collibra.issue_requires_domain_and_community", new Object[]{getParallelism()}, "/properties@parallelism");
        }

        if (assetConfig != null){
            assetConfig.validate(ctx);
        }
        if (relationConfig != null){
            relationConfig.validate(ctx);
        }
    }

    /**
     * Returns asset record output format after import.
     * @return Asset record output format after import.
     */
    public IRecordFormat assetsOutputFormat(){
        return rejectedAssets.getRecordFormat();
    }

    /**
     * Returns relation record output format after import.
     * @return Relation record output format after import.
     */
    public IRecordFormat relationsOutputFormat(){
        return rejectedRelations.getRecordFormat();
    }

    /**
     * Returns inputted asset record format.
     * @return Inputted asset record format.
     */
    public IRecordFormat assetsFormat(){
        return assets.getRecordFormat();
    }

    /**
     * Returns inputted relation record format.
     * @return Inputted relation record format.
     */
    public IRecordFormat relationsFormat(){
        return relations.getRecordFormat();
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Only endpoints of configured sections are exposed, which matches the queues looked up in
        // createComplexStep.
        List<EndPoint> epl = new ArrayList<>();
        if(assetConfig != null) {
            epl.add(assets);
            epl.add(rejectedAssets);
        }
        if (relationConfig != null) {
            epl.add(relations);
            epl.add(rejectedRelations);
        }

        EndPoint [] ep = new EndPoint[ epl.size()];

        return epl.toArray(ep);
    }

    /**
     * Returns URL to the Collibra instance default UI.
     *
     * @return URL to the Collibra instance default UI.
     */
    @Server
    @Required
    public String getUrlResource() {
        return serverName;
    }

    /**
     * Sets URL to the Collibra instance default UI.
     *
     * @param serverName URL to the Collibra instance default UI.
     */
    public void setUrlResource(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Returns the configuration of the asset writer section of the Collibra writer.
     *
     * @return Returns configuration of asset writer section of the Collibra writer module.
     */
    @Expanded
    @PropertyTab(value = "propertyTab.assets", priority = 110)
    public CollibraAssetWriterConfig getAssetWriterConfig() {
        return assetConfig;
    }

    /**
     * Sets the configuration of the asset writer section of the Collibra writer.
     */
    public void setAssetWriterConfig(CollibraAssetWriterConfig assetConfig) {
        this.assetConfig = assetConfig;
    }

    /**
     * Returns the configuration of the relation writer section of the Collibra writer.
     *
     * @return Returns configuration of relation writer section of the Collibra writer module.
     */
    @Expanded
    @PropertyTab(value = "propertyTab.relations", priority = 110)
    public CollibraRelationWriterConfig getRelationWriterConfig(){
        return relationConfig;
    }

    /**
     * Sets the configuration of the relations writer section of the Collibra writer.
     */
    public void setRelationWriterConfig(CollibraRelationWriterConfig relationConfig){
        this.relationConfig = relationConfig;
    }

    /**
     * Sets the parallelism parameter of the Collibra writer.
     *
     * @param parallelism Value of the parallelism parameter of the writer.
     */
    @PropertyTab(value = "propertyTab.advanced", priority = 210)
    @Required
    public void setParallelism(int parallelism) {
        this.parallelism = parallelism;
    }

    /**
     * returns level of parallelism for thread splitter.
     *
     * @return Maximum number of threads that will be invoked by the module.
     */
    public int getParallelism() {
        return parallelism;
    }

    /**
     * Data format parameters.
     *
     * @return Data format parameters.
     */
    public DataFormatParameters giveDataFormatParameters() {
        return dataFormatParameters;
    }

    /**
     * Listener for incoming records.
     */
    private class InListener implements IRecordFormatListener {
        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // Both rejected outputs are refreshed on any input format change, so each rejected
            // output always mirrors its input's current format.
            rejectedAssets.setRecordFormat(assetsFormat());
            rejectedRelations.setRecordFormat(relationsFormat());
        }
    }
}
