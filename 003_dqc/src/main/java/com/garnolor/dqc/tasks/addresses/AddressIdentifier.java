/*
 * Configures an address-identification filter step that names an external XML config file and an
 * address layout. createFilter reads that file, builds the verifier and parser factories and a
 * column layout over the input record format, then hands this object to AddressIdentifierInstance.
 * Besides the standard in and out endpoints it exposes an extra out_proposals endpoint, and a
 * listener keeps that endpoint's record format equal to the input's. validate checks the same file
 * and layout without building a filter and reports problems as messages rather than exceptions.
 * The setters for configFile and analyzedAddressLayout clear the cached factories or layout built
 * from the old values.
 */
package com.garnolor.dqc.tasks.addresses;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.model.AddressAmbiguityScoreValues;
import com.garnolor.dqc.tasks.addresses.model.AddressParserScoring;
import com.garnolor.dqc.tasks.addresses.model.AddressScoreValues;
import com.garnolor.dqc.tasks.addresses.model.AddressVerifierEvents;
import com.garnolor.dqc.tasks.addresses.model.IAddressParserFactory;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifierFactory;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import java.io.File;

import org.w3c.dom.Element;

@Algorithm (largeIcon="icons/AddressIdentifier.large.png",
		category=@AlgorithmCategory(
				value="category.business_contacts",
				smallIcon="icons/category.business_contacts.small.png"
		)
)
public class AddressIdentifier extends FilterStepConfigBase implements IValidatedConfigElement {

	// Copies every new input record format onto outProposals, so proposals always share the
	// input's columns.
	private class InRecordFormatListener implements IRecordFormatListener {

		/**
		 * {@inheritDoc}
		 */
		public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
			outProposals.setRecordFormat(newValue);
		}
	}
           

	// createFilter compares mappings against this field by reference, and getAdditionalEndPoints
	// publishes it, so replacing it via setOutProposals changes which mapping is routed to
	// proposals.
	private EndPoint outProposals = new EndPoint (this, "out_proposals", false, false, 0);

	/**
	 * Get outProposals
	 * @return Returns the outProposals
	 */
	public EndPoint getOutProposals() {
		return outProposals;
	}
	/**
	 * Set outProposals
	 * @param outProposals the outProposals to set
	 */
	public void setOutProposals(EndPoint outProposals) {
		this.outProposals = outProposals;
	}

	private int numApproxMatches = 0;
	private String configFile;
	private String analyzedAddressLayout;
	// Package-visible and filled by createFilter; setConfigFile and setAnalyzedAddressLayout reset
	// them to null.
	IAddressParserFactory pf;
	IAddressVerifierFactory vf;
	ColumnBoundTemplate layout;

	private boolean cleanAccidentialCzechLetters = true;


	// scoring
	private final Scorer scorer = new Scorer (AddressVerifierEvents.class);      
	private final Scorer attributeScorer = new Scorer (AddressScoreValues.class);    
	private final Scorer parserScorer = new Scorer (AddressParserScoring.class);     
	private final Scorer ambiguityScorer = new Scorer (AddressAmbiguityScoreValues.class);
	private ComponentOutputInfo outputComponents = new ComponentOutputInfo ();

	// The listener is registered here, so format changes on in that happen after construction
	// reach out_proposals.
	public AddressIdentifier () {
		super ("ER0Beesftt+LC0Beesftt0TL ER0Beesftt+LC0Beesftt0D[");             
		in.addRecordFormatListener(new InRecordFormatListener());
	}

	// Needs exactly one verifier-factory child carrying a className attribute. The class is
	// instantiated by reflection, must implement IAddressVerifierFactory, and receives its own
	// element through init to read its nested settings.
	private IAddressVerifierFactory createVerifierFactory (Element root) throws Exception {
		Element verifierElem = XmlDomUtil.getSingleChild (root, "verifier-factory", true);
		IAddressVerifierFactory verFactory = ReflectionUtil.createClassInstance (XmlDomUtil.getAttributeValueNotNull (verifierElem, "className"), IAddressVerifierFactory.class);
		verFactory.init (verifierElem);
		return verFactory;
	}

	// Works like createVerifierFactory, but the factory is configured through load rather than
	// init.
	private IAddressParserFactory createParserFactory (Element root) throws Exception {
		Element parserElem = XmlDomUtil.getSingleChild (root, "parser-factory", true);
		IAddressParserFactory parserFactory = ReflectionUtil.createClassInstance (XmlDomUtil.getAttributeValueNotNull (parserElem, "className"), IAddressParserFactory.class);

		parserFactory.load (parserElem);
		return parserFactory;

	}

	// Built from the current layout text and input format. createFilter keeps the result, while
	// validateLayout calls it only to see whether it throws.
	private ColumnBoundTemplate createLayout () {
		return new ColumnBoundTemplate (analyzedAddressLayout, in.getRecordFormat ());
	}

	// The order is fixed: read the config file, build the verifier factory, then the parser
	// factory, then the layout, then route the endpoints. Any failure, including an unknown
	// endpoint, is rethrown wrapped in WrappingRuntimeException.
	public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) {
		try {
			// The configured name is resolved through the model's file system rather than used as
			// a raw path.
			Element root = XmlDomUtil.createRootElement(getModel().getModelContext().getFileSystem().getFile(configFile).toURL());

			vf = createVerifierFactory (root);
			pf = createParserFactory (root);

			layout = createLayout ();
			
			AssertUtil.assertTrue (pf != null && vf != null, "incorrect config?");

			// When no mapping targets out_proposals, the instance receives NULL_ENDPOINT rather
			// than null.
			IQueueInputEndpoint outProposalsEp = IQueueInputEndpoint.NULL_ENDPOINT;
			for (int i = 0; i < mappings.length; i++) {
				// Endpoints are matched by identity; any endpoint other than in, out or
				// outProposals aborts the build.
				if (mappings[i].getEndPoint() == out || mappings[i].getEndPoint() == in) {
					// nothing to do for the standard endpoints
				} else if (mappings[i].getEndPoint() == outProposals) {
					outProposalsEp = mappings[i].getQueueInputEndpoint();
				} else {
					throw new IllegalStateException("unknown endpoint found!");
				}
			}

			return new AddressIdentifierInstance(this, outProposalsEp, context.getProcessContext());
		} catch (Throwable t) {
			throw new WrappingRuntimeException (t);
		}
	}

	protected EndPoint[] getAdditionalEndPoints() {
		return new EndPoint[] { outProposals };
	}

	// The config file is validated before the layout, and each reports under its own property
	// path.
	public void validate(IValidationContext ctx, PathContext path) {
		validateConfig (ctx, path.addProperty("configFile"));
		validateLayout (ctx, path.addProperty("layout"));
	}

	// Without an input record format no layout can be resolved, so the check is skipped with no
	// message; a null layout is skipped too.
	private void validateLayout (IValidationContext ctx, PathContext path) {
		IRecordFormat fmt = in.getRecordFormat();
		if (fmt == null) {
			return;  
		}
		if (analyzedAddressLayout != null) {
			try {
				createLayout ();
			} catch (Throwable t) {
				// The message arguments are the layout text and the failure as
				// "ExceptionClass:message".
				ctx.addMessage(Severity.ERROR, "address.layout_error", new Object [] {analyzedAddressLayout, t.getClass().getName() + ":" + t.getMessage()}, path.getPath());
			}
		}	 
	}

	// A blank or null configFile, or a file that does not exist, produces no message here.
	// Otherwise the root must be address-config, and the parser factory is validated before the
	// verifier factory.
	private void validateConfig (IValidationContext ctx, PathContext path) {
		if (StringUtil.trimToNull(configFile) != null) {
			try {
				File configFileFile = ctx.getValidateContext().getModelContext().getFileSystem().getFile(configFile);
				if (configFileFile != null && configFileFile.exists()) {
					Element root = XmlDomUtil.createRootElement(configFileFile.toURL());
					AssertUtil.assertEquals(root.getLocalName(), "address-config", "the root element must be <address-config>");
					IAddressParserFactory pf = createParserFactory (root);
					pf.validate (ctx, path.addProperty("parserFactory"));
					IAddressVerifierFactory avf = createVerifierFactory (root);
					avf.validate (ctx, path.addProperty("verifierFactory"));
				}
			} catch (PathException e) {
				// ignored
			} catch (Throwable t) {
				// Any other failure, including a wrong root element or a factory that cannot be
				// created, becomes one address.error message naming the file.
				ctx.addMessage(Severity.ERROR, "address.error", new Object [] {configFile, t.getClass().getName() + ":" + t.getMessage()}, path.getPath());
			}
		}
	}

	@Required
	@FileName
	@DisableProtocol(resource=true)
	public String getConfigFile() {
		return configFile;
	}

	// Drops the factories built from the previous file before storing the new name.
	public void setConfigFile(String configFile) {
		vf = null;
		pf = null;
		this.configFile = configFile;
	}

	/**
	 * Get numApproxMatches
	 * @return Returns the numApproxMatches
	 */
	public int getNumApproxMatches() {
		return numApproxMatches;
	}
	/**
	 * Set numApproxMatches
	 * @param numApproxMatches the numApproxMatches to set
	 */
	public void setNumApproxMatches(int numApproxMatches) {
		this.numApproxMatches = numApproxMatches;
	}

	@Required
	public String getAnalyzedAddressLayout() {
		return analyzedAddressLayout;
	}

	// Drops the layout built from the previous layout text.
	public void setAnalyzedAddressLayout(String analyzedAddressLayout) {
		layout = null;
		this.analyzedAddressLayout = analyzedAddressLayout;
	}

	// Package-visible shortcut to the input endpoint's current record format; it may be null.
	IRecordFormat getFmt() {
		return in.getRecordFormat(); 
	}

	public Scorer getScorer () {
		return scorer; 
	}
	public Scorer getAttributeScorer () {
		return attributeScorer;
	}
	public Scorer getParserScorer () {
		return parserScorer; 
	}
	public Scorer getAmbiguityScorer () {
		return ambiguityScorer;
	}

	@PropertyCategory(value="propertyCategory.bindings", priority=100)
	public ComponentOutputInfo getOutputComponents() {
		return outputComponents;
	}

	// These are column-binding properties held as strings. The @Column annotation on each getter
	// declares the bound column's expected type: BOOLEAN for hasStreets and STRING for the others.
	private String errors;
	private String errorExplanation;
	private String parserRuleName;
	private String hasStreets; 
	private String trashed; 

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getErrors() {
		return errors; 
	}

	public void setErrors (String errors) {
		this.errors = errors; 
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getErrorExplanation() {
		return errorExplanation;
	}

	public void setErrorExplanation(String errorExplanation) {
		this.errorExplanation = errorExplanation;
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getParserRuleName() {
		return parserRuleName;
	}

	public void setParserRuleName(String parserRuleName) {
		this.parserRuleName = parserRuleName;
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes=DataTypeEnum.BOOLEAN)
	public String getHasStreets() {
		return hasStreets;
	}

	public void setHasStreets(String hasStreets) {
		this.hasStreets = hasStreets;
	}

	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getTrashed() {
		return trashed;
	}

	public void setTrashed(String trashed) {
		this.trashed = trashed;
	}

	// Defaults to true from the field initializer.
	public boolean isCleanAccidentialCzechLetters() {
		return cleanAccidentialCzechLetters;
	}

	public void setCleanAccidentialCzechLetters (boolean cleanAccidentialCzechLetters) {
		this.cleanAccidentialCzechLetters = cleanAccidentialCzechLetters;
	}


}
