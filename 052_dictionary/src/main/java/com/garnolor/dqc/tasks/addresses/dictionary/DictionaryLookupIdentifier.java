/*
 * Configures a filter step that looks up the address components of each input record against a
 * reference data folder, and builds the runtime instance that does the work. The step holds its
 * settings: input layout, component usages, scoring, ratings, supporting vector cases, proposal
 * limits and output column bindings. It hands out expression compilers for those expressions, each
 * built over a lazily created dot-source provider that reads the etalon loaded from the reference
 * folder. Providers and compilers are cached together and dropped as a group by
 * onPropertiesChanged, while setReferenceData resets the etalon provider. validate checks the
 * settings against the loaded etalon and against each other, and createFilter maps the connected
 * endpoints into a DictionaryLookupIdentifierInstance.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.FileObjectDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.FolderDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.IDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.IDataDescriptorProvider;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorCase;
import com.garnolor.dqc.addresses.commons.model.components.ComponentMapping;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.runtime.congruity.CongruityDetector;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.AggregRatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.RatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.ScoringDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.SuppVectorCasesDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.evaluation.SingleComponentElementEvaluatorDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.expressions.CountDistinctBest;
import com.garnolor.dqc.tasks.addresses.dictionary.functions.DLIExpressionCompiler;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RatingCase;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.Scoring;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@Algorithm(smallIcon = "icons/DictionaryLookupIdentifier.small.png", largeIcon = "icons/DictionaryLookupIdentifier.large.png", category = @AlgorithmCategory(expertMode = true, value = "category.match_lookup"))
public class DictionaryLookupIdentifier extends FilterStepConfigBase implements IDataDescriptorProvider, IValidatedConfigElement {
    /**
     * A single instance, shared by every instance of this step, that is registered as an aggregate
     * function on each rating compiler this class builds.
     */
    private static final CountDistinctBest FUNC_COUNT_DISTINCT_BEST = new CountDistinctBest();
    
    /**
     * Second output beside the inherited in and out; getAdditionalEndPoints returns it, and when
     * it is connected createFilter hands its queue endpoint to the runtime instance.
     */
    EndPoint outProposals = new EndPoint(this, "outProposals", false, false, 0);

    /**
     * Path to the reference data folder.
     */
    private String referenceData;
    /**
     * Abbreviations file name and path.
     */
    private String abbreviationsFilename;
    /**
     * Mapping of address components into output record.
     */
    private ComponentMapping[] componentOutputMapping = new ComponentMapping[0];
    private InputLayout inputLayout = new InputLayout();
    // definition of scoring schema
    private Scoring[] scoring = new Scoring[0];
    // rating cases (groups scoring)
    private RatingCase[] ratings = new RatingCase[0];
    // name of column for scoring result
    private String score;
    // name of column for explanation
    private String explanation;
    // name of column for detected pattern on whole address
    private String outPattern;
    // name of column for detected components
    private String outComponentPattern;
    // name of column for supporting vector
    private String outSupportingVectorName;

    /**
     * Name of the output column for the proposal count; its getter's annotation expects an INTEGER
     * column.
     */
    private String outProposalCount;

    /**
     * Read and written here only through its getter and setter; it stays 0 until configured.
     */
    private int maxScoreToAcceptVector = 0;

    private SupportingVectorCase[] supportingVectorCases = new SupportingVectorCase[0];

    private IExpressionCompiler scoringcachedCompiler;
    private IExpressionCompiler ratingcachedCompiler;
    private ExpressionCompiler svcCompiler;

    /**
     * Dot-source providers behind those compilers, created on demand by the accessor of the same
     * name (doGetSuppVectorCasesDsp for svcDsp) and cleared together with the compilers.
     */
    private ScoringDotSourceProvider scoringDsp;
    private RatingDotSourceProvider ratingDsp;
    private AggregRatingDotSourceProvider aggregRatingDsp;
    private SuppVectorCasesDotSourceProvider svcDsp;
    
    /**
     * Built once with a reference to this step and never replaced, because it is final;
     * setReferenceData calls reset on it whenever the folder path changes.
     */
    private final IDictionaryBasedEtalonProvider etalonProvider = new EtalonProvider(this);

    private ExpertDLISettings expertSettings = new ExpertDLISettings();
    private EntityComponentUsage[] components = new EntityComponentUsage[0];
    
    /**
     * Column binding for a record descriptor; it is null until set, and its getter is annotated as
     * a STRING column.
     */
    private String recordDescriptorColumn = null;
    
    /**
     * Proposal limit expressions, compiled with the shared rating compiler; the setters replace
     * null with an empty array.
     */
    private ProposalCount[] limitOutputProposals = new ProposalCount[0];
    
    private ProposalCount[] limitRatedProposals = new ProposalCount[0];
    
    

    /**
     * Registers a listener on the inherited input endpoint so that, from then on, both outputs
     * follow its record format.
     */
    public DictionaryLookupIdentifier() {
        super("ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");
        in.addRecordFormatListener(new InListener());
    }

    private class InListener implements IRecordFormatListener {
        /**
         * Copies the new input format unchanged to out and outProposals, so both outputs carry the
         * input's columns; oldValue is not used.
         */
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            out.setRecordFormat(newValue);
            outProposals.setRecordFormat(newValue);
        }
    }

    /**
     *  Components which are supported from universal matcher. It has to match with
     *  components provided by reference data set and generated by input layout.
     */
    @Required    
	public EntityComponentUsage[] getComponents() {
		// Returned as stored; setComponents keeps whatever it is given and does not replace null,
		// unlike the array setters below.
		return components;
	}

	public void setComponents(EntityComponentUsage[] components) {
		this.components = components;
	}

    /**
     * outProposals is the only extra endpoint, which is why createFilter rejects any mapped
     * endpoint other than in, out and this one.
     */
    protected EndPoint[] getAdditionalEndPoints() {
		return new EndPoint[] { outProposals };
	}
    
    
    /**
     * Walks the endpoint mappings once, in any order. The in mapping supplies the record format,
     * out needs nothing here, and outProposals supplies its queue. If outProposals is not mapped,
     * NULL_ENDPOINT is passed instead; if in is not mapped, fmt stays null.
     */
    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IRecordFormat fmt = null;
        IQueueInputEndpoint outPropEp = IQueueInputEndpoint.NULL_ENDPOINT;
        for (int i = 0; i < epm.length; i++) {
            if (epm[i].getEndPoint() == in) {
                fmt = epm[i].getEndPoint().getRecordFormat();
            } else
            	if (epm[i].getEndPoint() == out) {
            		
            	} else
            		if (epm[i].getEndPoint() == outProposals) {
            			outPropEp = epm[i].getQueueInputEndpoint();            			
            		} else {
            			// Any endpoint that does not belong to this step stops filter creation
            			// with an exception.
            			throw new IllegalStateException("unknown endpoint found!");
            		}
        }
        return new DictionaryLookupIdentifierInstance(this, outPropEp, fmt, context);
    }

    /**
     * Getter for property 'componentOutputMapping'.
     *
     * @return Value for property 'componentOutputMapping'.
     */
    public ComponentMapping[] getComponentOutputMapping() {
        return componentOutputMapping;
    }

    /**
     * Setter for property 'componentOutputMapping'.
     *
     * @param componentOutputMapping Value to set for property 'componentOutputMapping'.
     */
    public void setComponentOutputMapping(ComponentMapping[] componentOutputMapping) {
        // A null mapping array is replaced by an empty one, so validate can loop over it without a
        // null check.
        if (componentOutputMapping == null) {
            componentOutputMapping = new ComponentMapping[0];
        }
        this.componentOutputMapping = componentOutputMapping;
    }

    @Required
    public InputLayout getInputLayout() {
        return inputLayout;
    }
    
    /**
     * Used by the dot-source providers so they always get a layout. When none is set, a fresh
     * layout with an empty element array is returned without being stored. The validate methods
     * read inputLayout directly instead.
     */
    private InputLayout getInputLayoutSafe() {
    	if(inputLayout != null) {
    		return inputLayout;
        }
        InputLayout layout = new InputLayout();
        layout.setElements(new InputElement[0]);
        return layout;    	
    }
    
    /**
     * Path to directory with reference data.
     *
     * @return path to directory with Reference Data
     */
    @FolderName(existing = true)
    @DisableProtocol(resource = true)
    @Required
    public String getReferenceData() {
        return referenceData;
    }

    /**
     * Setter for property 'referenceData'.
     *
     * @param referenceData Value to set for property 'referenceData'.
     */
    public void setReferenceData(String referenceData) {
        this.referenceData = referenceData;
        // The etalon provider is reset so metadata from the previous folder is not reused; cached
        // compilers and dot sources are cleared only by onPropertiesChanged.
        etalonProvider.reset();
    }
	
	public Scoring[] getScoring() {
		return scoring;
	}

	public void setScoring(Scoring[] scoring) {
		// Null is normalised to an empty array, as in the other array setters.
		if(scoring == null) {
			scoring = new Scoring[0];
		}
		this.scoring = scoring;
	}
	
	public RatingCase[] getRatings() {
		return ratings;
	}

	public void setRatings(RatingCase[] ratings) {
		if(ratings == null) {
			ratings = new RatingCase[0];
		}
		this.ratings = ratings;
	}

	@PropertyCategory("propertyCategory.bindings")
    @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getOutPattern() {
		return outPattern;
	}

	public void setOutPattern(String outPattern) {
		this.outPattern = outPattern;
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getOutComponentPattern() {
		return outComponentPattern;
	}

	public void setOutComponentPattern(String outComponentPattern) {
		this.outComponentPattern = outComponentPattern;
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getOutSupportingVectorName() {
		return outSupportingVectorName;
	}
	
	public void setOutSupportingVectorName(String outSupportingVectorName) {
		this.outSupportingVectorName = outSupportingVectorName;
	}

    @PropertyCategory("propertyCategory.bindings")
    @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
    public String getOutProposalCount() {
        return outProposalCount;
    }

    public void setOutProposalCount(String outProposalCount) {
        this.outProposalCount = outProposalCount;
    }

	@Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // A null path cannot match any pattern, so it goes straight to the base class.
        if (propertyPath == null) {
            return super.getCompilerFor(propertyPath);
        }
        if (propertyPathMatches("/scoring/*", propertyPath)) {
            // Built once over the scoring dot source. The scoringDsp call fills the field on first
            // use, which is why its return value is ignored.
            if (scoringcachedCompiler == null) {
                scoringDsp();
                scoringcachedCompiler = new ExpressionCompiler(scoringDsp);
            }
            return scoringcachedCompiler;
        } else if (propertyPathMatches("/ratings/ratings/*", propertyPath)) {
            // Both the aggregate provider and the plain rating provider are ensured before the
            // compiler is built over them, and COUNT_DISTINCT_BEST is registered as its aggregate
            // function. The two limit branches below reuse the same instance, no matter which of
            // the three paths asked first.
            if (ratingcachedCompiler == null) {
                aggregRatingDsp();
                ratingDsp();
                ratingcachedCompiler = new AggregatingExpressionCompiler(aggregRatingDsp, ratingDsp);
                ratingcachedCompiler.registerAggregateFunction(FUNC_COUNT_DISTINCT_BEST);                	
            }
            return ratingcachedCompiler;
        } else if(propertyPathMatches("/supportingVectorCases/*", propertyPath)) {
        	// Reads the component usages and the etalon metadata only at build time; later changes
        	// to either take effect after onPropertiesChanged clears svcCompiler.
        	if(svcCompiler == null) {
        		doGetSuppVectorCasesDsp();
        		svcCompiler = new DLIExpressionCompiler(svcDsp, getComponents(), etalonProvider.getMetadata());
	        }
        	return svcCompiler;
        } else if (propertyPathMatches("/limitOutputProposals/*", propertyPath)) {
        	// Same lazy construction as the ratings branch, so proposal limits compile against the
        	// same sources and functions as rating cases.
        	if(ratingcachedCompiler == null) {
        		aggregRatingDsp();
        		ratingDsp();
        		ratingcachedCompiler = new AggregatingExpressionCompiler(aggregRatingDsp, ratingDsp);
        		ratingcachedCompiler.registerAggregateFunction(FUNC_COUNT_DISTINCT_BEST);                	
        	}
        	return ratingcachedCompiler;
        } else if (propertyPathMatches("/limitRatedProposals/*", propertyPath)) {
        	if(ratingcachedCompiler == null) {
        		aggregRatingDsp();
        		ratingDsp();
        		ratingcachedCompiler = new AggregatingExpressionCompiler(aggregRatingDsp, ratingDsp);
        		ratingcachedCompiler.registerAggregateFunction(FUNC_COUNT_DISTINCT_BEST);                	
        	}
        	return ratingcachedCompiler;
        } else if (propertyPathMatches("/components/congruityDefinition", propertyPath)) {
            // Not cached: each call builds a new compiler whose only source is named congruity and
            // uses the CongruityDetector record format.
            return new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {
                    DotSourceProvider.createBasicSource("congruity", CongruityDetector.FMT)
            }));
        }
        // Paths that match none of the patterns fall back to the base class.
        return super.getCompilerFor(propertyPath);
    }	    	
	
	/*
	 * VALIDATION
	 */

    public void validate(IValidationContext ctx, PathContext path) {
    	
        // Checks run in a fixed order: each output mapping against the etalon, then the reference
        // folder, the expert settings, the input layout and finally the component usages. Each
        // check adds messages to ctx instead of ending validation early.
        ComponentMapping[] mapping = getComponentOutputMapping();
        for(int i=0; i<mapping.length; i++) {
        	validateOutputMapping(mapping[i], ctx, path.addProperty("componentOutputMapping").addIndex(i));
        }           	
        validateReferenceData(ctx, path.addProperty("referenceData"));
        validateExpertSettings(ctx, path.addProperty("expertSettings"));    
        validateInputLayout(ctx, path.addProperty("inputLayout"));
        validateComponentUsages(ctx, path.addProperty("components"));
    }
    
    private void validateComponentUsages(IValidationContext ctx, PathContext path) {
		// Every input element tied to a component must name a component id that appears in
		// components and is marked as input. Example: an element with component city and a usage
		// city whose isInput is false gives one componentUsageMustBeInput error at that usage's
		// index. With no city usage at all, both componentUsageMissing and
		// componentUsageMustBeInput are reported at the components path.
		InputElement[] ems = inputLayout.getElements();
		for(int i=0; i<ems.length; i++) {
			String comp = ems[i].getComponent();
			if(comp != null) {
				boolean found = false;
				// The loop does not stop at the first match, so every usage with the same id is
				// checked and flagged separately.
				for(int j=0; j<components.length; j++) {
					if(comp.equals(components[j].getId())) {
						found = true;
						if(components[j].isInput() == false) {
							ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.componentUsageMustBeInput", new Object[] { comp }, path.addIndex(j).getPath());
						}
					}
				}
				if(found == false) {
					ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.componentUsageMissing", new Object[] { comp }, path.getPath());
					ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.componentUsageMustBeInput", new Object[] { comp }, path.getPath());
				}
			}
		}    	
    }
    
    
    /**
     *  Kontrola jedinenych levych casti vstupnich elementu.
     *  Duplicitni jmena vstupu. 
     * @param ctx
     * @param path
     */
    private void validateInputLayout(IValidationContext ctx, PathContext path) {
    	// Element names must be unique and must not be total; null names are skipped. Example: the
    	// names a, b, a, total give a duplicate error at index 2 and an invalid-name error at
    	// index 3. Because total is never added to the seen set, each occurrence of it gets only
    	// the invalid-name error.
    	path = path.addProperty("elements");
    	Set seen = new HashSet();
		InputElement[] ems = inputLayout.getElements();
		for(int i=0; i<ems.length; i++) {
			if(ems[i].getName() != null) {
				if("total".equals(ems[i].getName())) {
					ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.invalidElementName", new Object[] { "total" }, path.addIndex(i).getPath());
				} else if(seen.contains(ems[i].getName())) {
					ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.dupliciteElementName", new Object[] { ems[i].getName() }, path.addIndex(i).getPath());
				} else {
					seen.add(ems[i].getName());
				}
			}
		}    	
    }
    
    private void validateExpertSettings(IValidationContext ctx, PathContext path) {
    	// A null expertSettings skips the input analyser, evaluator and approximative search
    	// checks.
    	if(expertSettings == null) {
    		return;
    	}
    	validateInputAnalyser(ctx, path);
    	validateEvaluator(ctx, path);
    	boolean approxImmediately = expertSettings.isApproximativeSearchImmediately();
    	// Immediate approximative search is allowed but is reported as a warning on its own
    	// property.
    	if(approxImmediately) {
    		ctx.addMessage(Severity.WARNING, "globalAddressIdentifier.isApproximativeSearchImmediately", null, path.addProperty("approximativeSearchImmediately"));
    	}
    }
    
    private void validateInputAnalyser(IValidationContext ctx, PathContext path) {
    	// With no search method configured there is nothing to check; otherwise the method
    	// validates itself against this step.
    	ISearchMethodDefinition method = expertSettings.getInputSearchMethod();
    	if(method == null) {
    		return;
    	}
    	method.validate(this, ctx, path.addProperty("inputSearchMethod"));
    }
    
    private void validateEvaluator(IValidationContext ctx, PathContext path) {
    	// evaluator == null means default evaluator
    	if(expertSettings.getEvaluatorDefinition() == null) {
    		return; // only default is chosen
    	}
       	// The single-component evaluator needs every input element to name a component. Example:
       	// elements with components street and null clear the flag, and if the chosen evaluator is
       	// a SingleComponentElementEvaluatorDefinition, an error is put on evaluatorDefinition. Any
       	// other evaluator passes.
       	InputElement[] elements = inputLayout.getElements();
    	boolean singleComponentElements = true;
    	for(int i=0; i<elements.length; i++) {
    		if(elements[i].getComponent() == null) {
    			singleComponentElements = false;
    		}
    	}
    	boolean singleComponentEvaluation = expertSettings.getEvaluatorDefinition() instanceof SingleComponentElementEvaluatorDefinition;
    	if(singleComponentElements == false && singleComponentEvaluation == true) {
    		// there disagreement between chosen evaluation method and input layout
    		ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.invalidEvaluationMethodForInputLayout", new Object[] {}, path.addProperty("evaluatorDefinition").getPath());
    	}
    }
    
    private void validateReferenceData(IValidationContext ctx, PathContext path) {
    	// A missing path, a path that cannot be resolved, or a folder that does not exist ends
    	// this check with no message from this method.
    	if(getReferenceData() == null) {
    		return;
    	}
        try {
			File rdf = ctx.getValidateContext().getModelContext().getFileSystem().getFile(getReferenceData());
			if(rdf== null || !rdf.exists()) {
				return;
			}
		} catch (PathException e1) {
			return;
		}
        // Once the folder exists, missing metadata or missing reference data inside it both give
        // addressEtalonFolderInvalid with the folder path.
        EtalonMetadata metadata = etalonProvider.getMetadata();
    	if(metadata == null) {
    		ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.addressEtalonFolderInvalid", new Object[] { getReferenceData() }, path.getPath());
    		return;
    	}
    	ReferenceDataDefinition etalon = metadata.getReferenceData();
        if(etalon == null) {
        	ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.addressEtalonFolderInvalid", new Object[] { getReferenceData() }, path.getPath());
        } else {
        	// The folder path is set on the etalon definition before its own validation and the
        	// recursive validation of its children run.
        	etalon.setFolder(getReferenceData());
        	etalon.validate(true, ctx, path);
        	ValidationUtils.validateRecursive(etalon, path, ctx);
        }
    }

	private void validateOutputMapping(ComponentMapping mapping, IValidationContext ctx, PathContext path) {
		// Mappings without a component id are skipped, and so are steps with no loadable etalon;
		// otherwise the id must equal one of the etalon's component ids. Example: a mapping zip
		// checked against etalon components street and city gives invalidOuputMappingCommonName.
		if(mapping.getComponentId() == null) {
			return;
		}
		ReferenceDataDefinition etalon = etalonProvider.getEtalon();
		if(etalon == null) {
			return;
		}
		EntityComponent[] components = etalon.getComponents();
		for(int i=0; i<components.length; i++) {
			if(components[i].getId() != null && mapping.getComponentId().equals(components[i].getId())) {
				return;
			}
		}
		ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.invalidOuputMappingCommonName", new Object[] { mapping.getComponentId() }, path.getPath());
	}

	/**
	 * Built on first use from the base data sources, the etalon, the input layout (an empty one if
	 * unset) and the advanced scoring flag. These values are read only at construction, so later
	 * changes need onPropertiesChanged before they show; getExpertSettings must not return null
	 * here.
	 */
	public ScoringDotSourceProvider scoringDsp() {
        if (scoringDsp == null) {
            scoringDsp = new ScoringDotSourceProvider(getDSP(), etalonProvider.getEtalon(), getInputLayoutSafe(), getExpertSettings().isAdvancedScoring());
        }
        return scoringDsp;
	}

	public RatingDotSourceProvider ratingDsp() {
		if (ratingDsp == null) {
		    // Takes only the base data sources; the second argument is passed as null.
		    ratingDsp = new RatingDotSourceProvider(getDSP(), null);
		}	
		return ratingDsp;
	}

	public AggregRatingDotSourceProvider aggregRatingDsp() {
		if (aggregRatingDsp == null) {
		    // Built like scoringDsp, but without the advanced scoring flag.
		    aggregRatingDsp = new AggregRatingDotSourceProvider(getDSP(), etalonProvider.getEtalon(), getInputLayoutSafe());
		}			
		return aggregRatingDsp;
	}

	public SuppVectorCasesDotSourceProvider doGetSuppVectorCasesDsp() {
		if (svcDsp == null) {
		    // Depends only on the base data sources and the etalon.
		    svcDsp = new SuppVectorCasesDotSourceProvider(getDSP(), etalonProvider.getEtalon());
		}			
		return svcDsp;
	}

	@Override
	public void onPropertiesChanged() {
        // Every cached compiler and its dot-source provider are dropped together, so the next
        // getCompilerFor call rebuilds them from the current properties and etalon. A compiler
        // cleared without its provider would be rebuilt over the old sources.
        scoringcachedCompiler = null;
        ratingcachedCompiler = null;
        svcCompiler = null;

		scoringDsp = null;
		ratingDsp  = null;
		aggregRatingDsp = null;
		svcDsp = null;

		super.onPropertiesChanged();
	}

	@Required
    public SupportingVectorCase[] getSupportingVectorCases() {
		return supportingVectorCases;
	}

	public void setSupportingVectorCases(SupportingVectorCase[] supportingVectorCases) {
		if(supportingVectorCases == null) {
			supportingVectorCases = new SupportingVectorCase[0];
		}
		this.supportingVectorCases = supportingVectorCases;
	}

    /**
     * Path to file with abbreviations and lookup string.
     *
     * @return abbreviations filename
     */
	@FileName(existing = true, extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(LookupFileType.TL)
	public String getAbbreviationsFilename() {
		return abbreviationsFilename;
	}

    /**
     * Sets abbreviations file path
     *
     * @param  abbreviationsFilename
     */
	public void setAbbreviationsFilename(String abbreviationsFilename) {
		this.abbreviationsFilename = abbreviationsFilename;
	}

	@Override
	public Object adaptTo(Class adapterType) {
		// Matches when the requested type is IDictionaryBasedEtalonProvider or any supertype of
		// it, and then returns this step's single provider instance; other types go to the base
		// class.
		if(adapterType != null && adapterType.isAssignableFrom(IDictionaryBasedEtalonProvider.class)) {
			return etalonProvider;
		}
		return super.adaptTo(adapterType);
	}

	public int getMaxScoreToAcceptVector() {
		return maxScoreToAcceptVector;
	}

	public void setMaxScoreToAcceptVector(int maxScoreToAcceptVector) {
		this.maxScoreToAcceptVector = maxScoreToAcceptVector;
	}

	@DisplayPriority(priority = 1000)
    public ExpertDLISettings getExpertSettings() {
		return expertSettings;
	}

	@Override
	public IDataDescriptor getDataDescriptor(Class type) {
		// Without a reference folder no descriptor is offered. A folder descriptor wraps the path
		// string, and a file object descriptor wraps the file resolved through the model's file
		// system. An unresolvable path or any other requested type gives null.
		if(getReferenceData() == null) {
			return null;
		}
		if(type == FolderDataDescriptor.class) {
			return new FolderDataDescriptor(getReferenceData());
		} else if(type == FileObjectDataDescriptor.class) {
			IFileSystem fs = getModel().getModelContext().getFileSystem();
			try {
				return new FileObjectDataDescriptor(fs.getFile(getReferenceData()));
			} catch (PathException e) {
				return null;
			}
		} else {
			return null;
		}		
	}

        public ProposalCount[] getLimitOutputProposals() {
            return limitOutputProposals;
        }

        public void setLimitOutputProposals(ProposalCount[] limitOutputProposals) {
            // Null becomes an empty array, matching setLimitRatedProposals below.
            if (limitOutputProposals == null) {
                limitOutputProposals = new ProposalCount[0];
            }
            
            this.limitOutputProposals = limitOutputProposals;
        }

            
        public ProposalCount[] getLimitRatedProposals() {
            return limitRatedProposals;
        }

        public void setLimitRatedProposals(ProposalCount[] limitedProposals) {
            if (limitedProposals == null) {
                limitedProposals = new ProposalCount[0];
            }
            this.limitRatedProposals = limitedProposals;
        }        

        @Column(expectedColumnTypes= DataTypeEnum.STRING )
        public String getRecordDescriptorColumn() {
            return recordDescriptorColumn;
        }

        public void setRecordDescriptorColumn(String recordDescriptorColumn) {
            this.recordDescriptorColumn = recordDescriptorColumn;
        }
        
        
}
