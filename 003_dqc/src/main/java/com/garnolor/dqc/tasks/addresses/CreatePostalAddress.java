/*
 * Configures and builds a filter step that writes a three-row postal address into the topRow,
 * middleRow and bottomRow output columns. createFilter picks one of two step variants. With a
 * non-blank addressId expression, TheLongInstance resolves the id through string and index lookup
 * files under dataFolder. Otherwise TheShortInstance evaluates the eleven bound part expressions
 * for each row. Both pass the parts to an IPostalAddress chosen by mode and OR its render flags,
 * shifted left by two, with their own id flags into a score recorded for every row. validate
 * checks the same two-way choice before a run.
 */
package com.garnolor.dqc.tasks.addresses;

import com.garnolor.dqc.addresses.commons.AddressModeType;
import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexLookupAdapter;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.core.UirAdrAddressVerifierFactory;
import com.garnolor.dqc.tasks.addresses.postal.IPostalAddress;
import com.garnolor.dqc.tasks.addresses.postal.RuianPostalAddress;
import com.garnolor.dqc.tasks.addresses.postal.UirAdrPostalAddress;
import com.garnolor.dqc.tasks.addresses.verifier.IndexLookupSet;
import com.garnolor.dqc.tasks.addresses.verifier.IndexRegistry;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;
import com.garnolor.dqc.tasks.common.validation.LookupFileValidator;

import java.io.File;
import java.io.IOException;

/**
 * Config for postal address generation, either from parts or from an address id.
 */
@DisplayName("label.createPostalAddressCZ")
@Algorithm(largeIcon = "icons/CreatePostalAddress.large.png", category = @AlgorithmCategory("category.business_contacts"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class CreatePostalAddress
	extends FilterStepConfigBase
	implements IValidatedConfigElement {

	// Id-related flags occupy the two lowest bits, below the range that the shifted render flags
	// fill. TheLongInstance.filterRow sets them directly as well as through the matching
	// ScoreExplanation constants.
	private static final int FLAG_ADDRESS_ID_NULL = 0x01;
	private static final int FLAG_INVALID_ADDRESS_ID = 0x02;

	public static final ScoreExplanation SE_ADDRESS_ID_NULL = new ScoreExplanation("CPA_ADDR_ID_NULL", FLAG_ADDRESS_ID_NULL);
	public static final ScoreExplanation SE_INVALID_ADDRESS_ID = new ScoreExplanation("CPA_INVALID_ADDR_ID", FLAG_INVALID_ADDRESS_ID);
	// Masks from 0x04 up line up with the result of renderPostalAddress shifted left by two. For
	// example, a render result of 1 becomes 0x04, the mask of SE_LOCALITY_NULL.
	public static final ScoreExplanation SE_LOCALITY_NULL = new ScoreExplanation("CPA_LOCALITY_NULL", 0x04);
	public static final ScoreExplanation SE_LOCALITY_PART_NULL = new ScoreExplanation("CPA_LOCALITY_PART_NULL", 0x08);
	public static final ScoreExplanation SE_STREET_NULL = new ScoreExplanation("CPA_STREET_NULL", 0x10);
	public static final ScoreExplanation SE_LRN_NULL = new ScoreExplanation("CPA_LRN_NULL", 0x20);
	public static final ScoreExplanation SE_SN_NULL = new ScoreExplanation("CPA_SN_NULL", 0x40);
	public static final ScoreExplanation SE_ZIP_NULL = new ScoreExplanation("CPA_ZIP_NULL", 0x80);
	public static final ScoreExplanation SE_POST_OFFICE_NULL = new ScoreExplanation("CPA_POST_OFFICE_NULL", 0x100);
	public static final ScoreExplanation SE_CITY_PART_NULL = new ScoreExplanation("CPA_CITY_PART_NULL", 0x200);
	public static final ScoreExplanation SE_CADASTRAL_AREA_PART_NULL = new ScoreExplanation("CPA_CADASTRAL_AREA_NULL", 0x400);
	public static final ScoreExplanation SE_DISTRICT_OF_PRAGUE_NULL = new ScoreExplanation("CPA_DISTRICT_OF_PRAGUE_NULL", 0x800);

	// Set together with FLAG_ADDRESS_ID_NULL or FLAG_INVALID_ADDRESS_ID whenever no address can be
	// built from the id. A null id therefore scores 0x01 | 0x1000 = 0x1001.
	public static final ScoreExplanation SE_CANNOT_GENERATE = new ScoreExplanation("CPA_CANNOT_GENERATE", 0x1000);

	//Bindings
	private String addressId;
	// Expressions for the individual address parts, used only when addressId is blank. Their order
	// in createFilter fixes the component positions passed to the postal address.
	private String localityPart;
	private String locality;
	private String street;
	private String landRegistryNumber;
	private String lrnType;
	private String streetNumber;
	private String postalCode;
	private String postOffice;
	private String cityPart;
	private String districtOfPrague;
	private String cadastralArea;
	// Output column names, each turned into a writable string binding by both step variants.
	private String topRow;
	private String middleRow;
	private String bottomRow;

	// Always trimmed to null by its setter, so the null checks in the validate helpers also cover
	// a blank value.
	private String dataFolder;

	// Decides which IPostalAddress implementation renders the rows; createPostalAddressCreator
	// accepts only UIR_ADR and RUIAN.
	private AddressModeType mode = AddressModeType.UIR_ADR;

	// One scorer per configuration; each step variant derives its own ScorerInstance from it
	// against the input record format.
	private final Scorer scorer = new Scorer(getClass());

	public CreatePostalAddress() {
		super("ER0Beesftt+LC0Beesftt0TL ER0Beesftt+LC0Beesftt0D[");
	}

	/** {@inheritDoc} */
	@Override
	public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext ctx) throws Exception {
		// addressId is stored untrimmed by its setter, so whitespace is stripped here to treat a
		// blank expression as unbound.
		if (StringUtil.trimToNull(addressId) != null) {
			return new TheLongInstance(this, ctx);
		} else {
			// Order matters: TheShortInstance copies each evaluated value into the same index of
			// the components array handed to createAddress.
			String[] infos = new String[] {
					locality, localityPart, street,
					landRegistryNumber, lrnType,
					streetNumber, postalCode, postOffice,
					cityPart, districtOfPrague, cadastralArea
			};
			return new TheShortInstance(this, infos, ctx);
		}
	}

	public void validate(IValidationContext ctx, PathContext path) {
		// Only the parts marked true are demanded in parts mode. In id mode any bound part,
		// required or not, triggers the combined-bindings error.
		BindingInfo[] bindings = new BindingInfo[] {
				new BindingInfo("locality", locality, true),
				new BindingInfo("localityPart", localityPart, true),
				new BindingInfo("street", street, false),
				new BindingInfo("localityRegistryNumber", landRegistryNumber, true),
				new BindingInfo("lrnType", lrnType, false),
				new BindingInfo("streetNumber", streetNumber, false),
				new BindingInfo("postalCode", postalCode, true),
				new BindingInfo("postOffice", postOffice, false),
				new BindingInfo("cityPart", cityPart, false),
				new BindingInfo("districtOfPrague", districtOfPrague, false),
				new BindingInfo("cadastralArea", cadastralArea, false)
		};
		// A blank or whitespace-only id counts as unbound here too, matching createFilter.
		if (StringUtil.trimToNull(addressId) != null) {
			// An id combined with any part binding is reported, but validation of the id mode
			// continues.
			if (boundAny(bindings))
				ctx.addMessage(Severity.ERROR, "address.postalAddress.bindingsCombined", null, path.addProperty("addressId").getPath());

			RequiredValidator.validate(getDataFolder(), ctx, path.addProperty("dataFolder"));

			// The three lookup checks share one catch, so the first corrupt or missing lookup
			// yields a single error on dataFolder and skips the remaining checks.
			try {
				validateDictionaryVersion(ctx, path);

				validateAddrIdLookup(ctx, path);
				validateIndexLookups(ctx, path);
				validateStringLookups(ctx, path);
			} catch (UirAdrContentException e) {
				ctx.addMessage(Severity.ERROR, "address.postalAddress.uirAdrContent", null, path.addProperty("dataFolder").getPath());
			}
		} else {
			// Null means every required part is bound; otherwise the message lists the missing
			// binding names.
			String missingColumns = getMissingColumns(bindings);
			if (missingColumns != null)
				ctx.addMessage(Severity.ERROR, "address.postalAddress.requiredBindingsMissing", new Object[] {missingColumns}, path.getPath());
		}
	}

	// Returns silently when the folder is unset or cannot be resolved. The dictionary itself is
	// checked by UirAdrAddressVerifierFactory against the dataFolder path.
	private void validateDictionaryVersion(IValidationContext ctx, PathContext path) {
		if (getDataFolder() == null)
			return;
		IFileSystem fs = ctx.getValidateContext().getModelContext().getFileSystem();
		File ff = null;
		try {
			ff = fs.getFile(getDataFolder());
		} catch (PathException e) {
			//ignore
			return;
		}
		UirAdrAddressVerifierFactory.validateDictionary(ff, ctx, path.addProperty("dataFolder"));
	}

	// Opens the address entity index without a process context, only to prove that it can be
	// opened, and closes it again.
	private void validateIndexLookups(IValidationContext ctx, PathContext path) throws UirAdrContentException {
		if (getDataFolder() == null)
			return;
		File uirAdrFolder;
		try {
			uirAdrFolder = getModel().getModelContext().getFileSystem().getFile(getDataFolder());
		} catch (PathException e) {
			//ignore, cannot validate without folder
			return;
		}

		try {
			IndexLookupAdapter lookup = createIndexLookup(
					IndexRegistry.ADDR_REAL_ADDRESS_ENTITY,
					IndexLookupSet.DEFAULT_PREHASH, uirAdrFolder, null);
			lookup.close();
		} catch (Throwable t) {
			throw new UirAdrContentException("UIR-ADR content is possibly corrupted or missing.", t);
		}
	}

	// Checks one string lookup file for each attribute that TheLongInstance will open, in the same
	// REAL_ATTRS order, and stops at the first failure.
	private void validateStringLookups(IValidationContext ctx, PathContext path) throws UirAdrContentException {
		if (getDataFolder() == null)
			return;
		File folder;
		try {
			folder = ctx.getValidateContext().getModelContext().getFileSystem().getFile(dataFolder);
		} catch (PathException e) {
			//ignore
			return;
		}

		for (int i = 0; i < TheLongInstance.REAL_ATTRS.length; i++) {
			try {
				validateStringLookup(TheLongInstance.REAL_ATTRS[i], folder, ctx, path);
			} catch (Exception ex) {
				throw new UirAdrContentException("UIR-ADR content is possibly corrupted or missing.", ex);
			}
		}
	}

	// Validates the lookup that TheLongInstance uses to turn an address id into a record index.
	private void validateAddrIdLookup(IValidationContext ctx, PathContext path) throws UirAdrContentException {
		if (getDataFolder() == null)
			return;
		File folder;
		try {
			folder = ctx.getValidateContext().getModelContext().getFileSystem().getFile(dataFolder);
		} catch (PathException e) {
			//ignore
			return;
		}
		// attribute 7 holds the address id lookup
		validateStringLookup(7, folder, ctx, path);
	}

	// Builds the lookup path as dataFolder joined with "/" and the resolved file name. Unlike
	// getStringLookupFile, it passes false for mustExist. The two validators then check that path
	// for a lkp or cif extension and as an SL lookup file.
	private void validateStringLookup(int attrIndex, File folder, IValidationContext ctx, PathContext path) {
		String lookupPath = dataFolder;
		if (!lookupPath.endsWith("/"))
			lookupPath = lookupPath + "/";
		lookupPath = lookupPath + getStringLookupFileName(attrIndex, folder, false);

		FileNameValidator.validate(lookupPath, null, false, true, "lkp,cif", ctx, path.addProperty("dataFolder"), false);
		LookupFileValidator.validate(lookupPath, LookupFileType.SL, null, null, false, ctx, path.addProperty("dataFolder"));
	}

	// Collects the names of required bindings whose column is blank, joined with ", ". For
	// example, an unbound locality and postalCode give "locality, postalCode". The final
	// trimToNull turns an empty buffer into null.
	private String getMissingColumns(BindingInfo[] bindings) {
		FastStringBuffer fsb = new FastStringBuffer();
		for (int i = 0; i < bindings.length; i++) {
			if (StringUtil.trimToNull(bindings[i].columnName) == null && bindings[i].required) {
				if (fsb.length() > 0)
					fsb.append(", ");
				fsb.append(bindings[i].name);
			}
		}
		return StringUtil.trimToNull(fsb.toString());
	}

	// True as soon as any binding, required or not, names a non-blank column.
	private boolean boundAny(BindingInfo[] bindings) {
		for (int i = 0; i < bindings.length; i++) {
			if (StringUtil.trimToNull(bindings[i].columnName) != null)
				return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public Scorer getScorer() {
		return scorer;
	}

	/**
	 * {@inheritDoc}
	 */
	@FolderName
	@DisableProtocol(resource = true)
	public String getDataFolder() {
		return dataFolder;
	}

	public void setDataFolder(String dataFolder) {
		// Trimming to null makes a blank folder count as unset for RequiredValidator and the null
		// checks.
		this.dataFolder = StringUtil.trimToNull(dataFolder);
	}

	// Record format of the input endpoint `in`, used to create the scorer instances.
	protected IRecordFormat getFmt() {
		return in.getRecordFormat();
	}

	// Resolves the index file from the index's friendly name with the ".idx" suffix and the
	// "cifIndex,cif" extensions, requiring it to exist. ctx is null when called from validation.
	static IndexLookupAdapter createIndexLookup(Index index, int fastLookupSize, File uirAdrFolder, IProcessContext ctx) {
		File f = AddressFileUtils.getFile(uirAdrFolder, index.friendlyName + ".idx", "cifIndex,cif", true);
		return new IndexLookupAdapter(index, f, ctx);
	}

	// Resolves the lookup file for the attribute through getStringLookupFile, which yields null
	// when no file name resolves, and hands it to LookupFactory.
	static StringLookup createStringLookup(int attribute, File uirAdrFolder, IProcessContext ctx) throws IOException {
		File f = getStringLookupFile(attribute, uirAdrFolder);
		return LookupFactory.createStringLookup(f, ctx);
	}

	private static File getStringLookupFile(int attribute, File uirAdrFolder) {
		String fileName = getStringLookupFileName(attribute, uirAdrFolder, true);
		if (fileName == null)
			return null;
		return new File(uirAdrFolder, fileName);
	}

	// Looks up the file named after the attribute's friendly name with the ".lookup" suffix,
	// accepting the lkp or cif extensions. It returns only the bare file name, or null when none
	// is found.
	private static String getStringLookupFileName(int attribute, File folder, boolean mustExist) {
		File f = AddressFileUtils.getFile(folder, AddressAttribute.ATTRIBUTES[attribute].friendlyName + ".lookup", //$NON-NLS-1$
			"lkp,cif", mustExist); //$NON-NLS-1$
		if (f == null)
			return null;
		return f.getName();
	}

	/**
	 * Struct representing info about a binding for validation purposes.
	 */
	private static class BindingInfo {

		/**
		 * Creates a new instance.
		 * @param name binding name
		 * @param columnName column name
		 * @param required is this binding required?
		 */
		public BindingInfo(String name, String columnName, boolean required) {
			this.name = name;
			this.columnName = columnName;
			this.required = required;
		}

		/** Name of the binding.*/
		private String name;
		/** Bound column name.*/
		private String columnName;
		/** Is this binding required?*/
		private boolean required;
	}

	/**
	 * Postal address creation from bound address parts.
	 */
	private static class TheShortInstance
		extends FilterStepBase {
		/** Binding instances.*/
		private IExpression.IExpressionInstance[] binds;
		/** Scorer instance.*/
		private ScorerInstance si;
		/** Address creator. */
		private final IPostalAddressCreator postalAddressCreator;
		/** Top row output.*/
		private StringBinding bTop;
		/** Middle row output.*/
		private StringBinding bMiddle;
		/** Bottom row output.*/
		private StringBinding bBottom;

		/**
		 * Creates a new instance.
		 * @param cfg configuration
		 * @param infos bindings info
		 * @param ctx algorithm context
		 * @throws Exception if the step cannot be created for some reason
		 */
		public TheShortInstance(CreatePostalAddress cfg, String[] infos, IAlgorithmContext ctx) throws Exception {
			// The scorer instance is created first so that filterRow can always record a score.
			si = cfg.getScorer().createInstance(cfg.getFmt());
			binds = new IExpression.IExpressionInstance[infos.length];
			for (int i = 0; i < infos.length; i++) {
				// Each part gets its own expression instance, stored at the same index as in the
				// infos array.
				binds[i] = StepCreationHelper.createSimpleExpressionInstance(cfg, infos[i], ctx);
			}

			// The creator is fixed per step; an unsupported mode fails here, while the step is
			// being built.
			postalAddressCreator = createPostalAddressCreator(cfg.getMode());

			bTop = StepCreationHelper.createStringWrBinding(cfg.in, cfg.topRow);
			bMiddle = StepCreationHelper.createStringWrBinding(cfg.in, cfg.middleRow);
			bBottom = StepCreationHelper.createStringWrBinding(cfg.in, cfg.bottomRow);
		}

		/** {@inheritDoc} */
		@Override
		public void filterRow(IRecord row) {
			// Parts whose expression instance is null stay null in components. The rendered flags
			// are shifted by two so they do not collide with the two id flags, which this variant
			// never sets.
			int score = 0;
			try {
				String[] components = new String[binds.length];
				for (int i = 0; i < binds.length; i++) {
					if (binds[i] != null)
						components[i] = (String)binds[i].evaluate(new IRecord[] {row});
				}
				String[] result = new String[3];
				score |= postalAddressCreator.createAddress(components).renderPostalAddress(result, true) << 2;

				bTop.set(row, result[0]);
				bMiddle.set(row, result[1]);
				bBottom.set(row, result[2]);
			} finally {
				// Runs even if evaluation or rendering throws, so every row receives a score.
				si.score(row, score);
			}
		}
	}

	/**
	 * Postal address creation from entity record.
	 */
	private static class TheLongInstance
		extends FilterStepBase {

		/** Address index.*/
		static final Index INDEX = IndexRegistry.ADDR_REAL_ADDRESS_ENTITY;
		/** Attributes of the string lookups for individual components.*/
		static final int[] REAL_ATTRS = new int[] { AddressAttribute.ATTR_IDX_REAL_OBEC, AddressAttribute.ATTR_IDX_REAL_COBCE, AddressAttribute.ATTR_IDX_REAL_STREET, AddressAttribute.ATTR_IDX_LRN, AddressAttribute.ATTR_IDX_LRN_TYPE, AddressAttribute.ATTR_IDX_SN, AddressAttribute.ATTR_IDX_ZIP, AddressAttribute.ATTR_IDX_REAL_POST_OFFICE, AddressAttribute.ATTR_IDX_REAL_MCAST };
		/** Component positions. */
		static final int[] ADDR_REAL_COMP_POSITIONS = new int[] { 2, 4, 6, 8, 15, 9, 10, 11, 13 };

		/** Id binding instance.*/
		private IExpression.IExpressionInstance addressIdBind;
		/** Scorer instance.*/
		private ScorerInstance si;
		/** UIR-ADR folder. */
		private File uirAdrFolder;
		/** Index lookup for entity composition. */
		private IIndexLookup indexLookup;
		/** String lookup for individual components. */
		private final StringLookup[] stringLookups;
		/** String lookup for address_id. */
		private StringLookup addrIdStringLookup;
		/** Address creator. */
		private final IPostalAddressCreator postalAddressCreator;
		/** Top row output.*/
		private StringBinding bTop;
		/** Middle row output.*/
		private StringBinding bMiddle;
		/** Bottom row output.*/
		private StringBinding bBottom;

		/**
		 * Creates a new instance.
		 * @param cfg configuration
		 * @param ctx algorithm context
		 * @throws Exception if the step cannot be created for some reason
		 */
		public TheLongInstance(CreatePostalAddress cfg, IAlgorithmContext ctx) throws Exception {
			// Only the address id is evaluated per row; all other parts come from the lookup files
			// under dataFolder.
			addressIdBind = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getAddressId(), ctx);
			si = cfg.getScorer().createInstance(cfg.getFmt());

			try {
				// An unresolvable data folder makes step creation fail with IllegalStateException
				// carrying the path error's message.
				uirAdrFolder = cfg.getModel().getModelContext().getFileSystem().getFile(cfg.getDataFolder());
			} catch (PathException e) {
				throw new IllegalStateException(e.getMessage());
			}
			// Sized to REAL_ATTRS so that stringLookups[i] serves REAL_ATTRS[i] and component i in
			// getComponents.
			stringLookups = new StringLookup[REAL_ATTRS.length];
			postalAddressCreator = createPostalAddressCreator(cfg.getMode());

			bTop = StepCreationHelper.createStringWrBinding(cfg.in, cfg.topRow);
			bMiddle = StepCreationHelper.createStringWrBinding(cfg.in, cfg.middleRow);
			bBottom = StepCreationHelper.createStringWrBinding(cfg.in, cfg.bottomRow);

			// Opens every lookup eagerly, so missing or broken data fails while the step is being
			// created rather than on the first row.
			start(ctx.getProcessContext());
		}

		/**
		 * Creates index lookups.
		 * @param ctx process context
		 */
		private void createIndexLookups(IProcessContext ctx) {
			indexLookup = createIndexLookup(IndexRegistry.ADDR_REAL_ADDRESS_ENTITY, IndexLookupSet.DEFAULT_PREHASH, uirAdrFolder, ctx);
		}

		/**
		 * Creates string lookups.
		 * @param ctx process context
		 * @throws IOException on lookup creation error
		 */
		private void createStringLookups(IProcessContext ctx) throws IOException {
			for (int i = 0; i < REAL_ATTRS.length; i++) {
				stringLookups[i] = createStringLookup(REAL_ATTRS[i], uirAdrFolder, ctx);
			}
		}

		/**
		 * Opens the entity index, the per-component string lookups and the address id lookup.
		 * getComponents depends on the first two, and filterRow on the last.
		 */
		private void start(IProcessContext context) throws Exception {
			createIndexLookups(context);
			createStringLookups(context);
			// attribute 7 holds the address id lookup
			addrIdStringLookup = createStringLookup(AddressAttribute.ATTR_IDX_ADDRESS_ID, uirAdrFolder, context);
		}

		/** {@inheritDoc} */
		@Override
		public void filterRow(IRecord row) {
			// On a null or unknown id, all three outputs are cleared and the step returns early.
			// The finally block still records the id flag together with SE_CANNOT_GENERATE.
			int score = 0;
			try {
				String addrId = (String)addressIdBind.evaluate(new IRecord[] { row });
				if (addrId == null) {
					score |= FLAG_ADDRESS_ID_NULL;

					bTop.set(row, null);
					bMiddle.set(row, null);
					bBottom.set(row, null);

					score |= SE_CANNOT_GENERATE.bitMask;
					return;
				}

				// A negative value from the id lookup means the id is not in the data.
				int addrIdx = -1;
				if ((addrIdx = addrIdStringLookup.getCorrespondingValue(addrId)) < 0) {
					score |= FLAG_INVALID_ADDRESS_ID;

					bTop.set(row, null);
					bMiddle.set(row, null);
					bBottom.set(row, null);

					score |= SE_CANNOT_GENERATE.bitMask;
					return;
				}

				String[] components = getComponents(addrIdx);
				String[] result = new String[3];
				// This variant passes false to renderPostalAddress, while TheShortInstance passes
				// true; the shift by two again leaves bits 0x01 and 0x02 to the id flags.
				score |= postalAddressCreator.createAddress(components).renderPostalAddress(result, false) << 2;

				bTop.set(row, result[0]);
				bMiddle.set(row, result[1]);
				bBottom.set(row, result[2]);
			} finally {
				si.score(row, score);
			}
		}

		/**
		 * Expands the address record index through the entity index into value indexes, then turns
		 * each into text through the component's string lookup. Components with a negative value
		 * index, and positions beyond the nine lookups, stay null.
		 */
		private String[] getComponents(int addrIdx) {
			String[] components = new String[IPostalAddress.COMP_COUNT];
			int[] idxList = new int[] { addrIdx };
			int[] resList = indexLookup.getDeterminedListFromList(idxList, "!");
			for (int i = 0; i < stringLookups.length; i++) {
				int idx = resList[ADDR_REAL_COMP_POSITIONS[i]];
				if (idx >= 0) {
					components[i] = stringLookups[i].getStringValue(idx);
				}
			}
			return components;
		}
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getAddressId() {
		return addressId;
	}

	// Stored as given; createFilter and validate trim it themselves to decide between id and parts
	// mode.
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getLocalityPart() {
		return localityPart;
	}

	public void setLocalityPart(String localityPart) {
		this.localityPart = localityPart;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getLandRegistryNumber() {
		return landRegistryNumber;
	}

	public void setLandRegistryNumber(String landRegistryNumber) {
		this.landRegistryNumber = landRegistryNumber;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getPostOffice() {
		return postOffice;
	}

	public void setPostOffice(String postOffice) {
		this.postOffice = postOffice;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@Required
	public String getTopRow() {
		return topRow;
	}

	public void setTopRow(String topRow) {
		this.topRow = topRow;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@Required
	public String getMiddleRow() {
		return middleRow;
	}

	public void setMiddleRow(String middleRow) {
		this.middleRow = middleRow;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@Required
	public String getBottomRow() {
		return bottomRow;
	}

	public void setBottomRow(String bottomRow) {
		this.bottomRow = bottomRow;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getCityPart() {
		return cityPart;
	}

	public void setCityPart(String cityPart) {
		this.cityPart = cityPart;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getDistrictOfPrague() {
		return districtOfPrague;
	}

	public void setDistrictOfPrague(String districtOfPrague) {
		this.districtOfPrague = districtOfPrague;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getCadastralArea() {
		return cadastralArea;
	}

	public void setCadastralArea(String cadastralArea) {
		this.cadastralArea = cadastralArea;
	}

	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getLrnType() {
		return lrnType;
	}

	public void setLrnType(String lrnType) {
		this.lrnType = lrnType;
	}

	/**
	 * @return the mode
	 */
	public AddressModeType getMode() {
		// Defaults to UIR_ADR and is read each time a step variant is built.
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(AddressModeType mode) {
		this.mode = mode;
	}

	/**
	 * Creates the address creator for given mode.
	 * @param mode mode
	 * @return address creator
	 */
	private static IPostalAddressCreator createPostalAddressCreator(AddressModeType mode) {
		// UIR-ADR
		if (mode == AddressModeType.UIR_ADR)
			return new UirAdrPostalAddresses();

		// RUIAN
		if (mode == AddressModeType.RUIAN)
			return new RuianPostalAddresses();

		// Reached for any mode other than the two handled above.
		throw new IllegalStateException("Unknown mode: " + mode.toString());
	}

	/**
	 * Address creator for UIR-ADR.
	 */
	private static class UirAdrPostalAddresses implements IPostalAddressCreator {

		/**
		 * Stateless: each call wraps the given components in a new UirAdrPostalAddress.
		 */
		@Override
		public IPostalAddress createAddress(String[] components) {
			return new UirAdrPostalAddress(components);
		}

	}

	/**
	 * Address creator for RUIAN.
	 */
	private static class RuianPostalAddresses implements IPostalAddressCreator {

		/**
		 * Stateless: each call wraps the given components in a new RuianPostalAddress.
		 */
		@Override
		public IPostalAddress createAddress(String[] components) {
			return new RuianPostalAddress(components);
		}

	}

	/**
	 * Interface of components able to create postal address from components.
	 */
	private interface IPostalAddressCreator {

		/**
		 * Creates the address.
		 * @param components components
		 * @return postal address instance
		 */
		public IPostalAddress createAddress(String[] components);
	}

}
