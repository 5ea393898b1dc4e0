/*
 * Holds the configuration of a reference data set: a folder, an ordered array of entity
 * components, supporting vector definitions, the id of the component used as primary key, a
 * matching value generator config, a tokenizer config and a word-lookup flag. Two validate methods
 * report problems into an IValidationContext. One checks that the primary key id names a
 * component. The other checks component id and vector name uniqueness and, for dictionary
 * components, whether the data file matches the use flag. doGetComponentById and
 * doGetProposalFormat read the same components array that setComponents replaces.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizerConfig;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Model of address standardization table.
 *
 * It contains general informations and a set of entity components, that represent entity optimized for identification and search.
 *
 * Address standardization table consists of top-level components (see {@link  #getComponents()} and their subcomponents (see {@link EntityComponent}s.
 */
public class ReferenceDataDefinition implements IValidatedConfigElement {
	public static final String METADATA_FILENAME = "metadata.xml";
	public static final String METADATA_ENCODING = "UTF-8";

	private String folder;
	private String primaryKeyComponentId;
    private final MatchingValueGeneratorConfig matchingValue = new MatchingValueGeneratorConfig();
	/**
	 * Never null: it starts empty and setComponents replaces null with an empty array, so the
	 * loops below can run without null checks.
	 */
	private EntityComponent[] components = new EntityComponent[0];
    /**
     * Starts empty, and setSupportingVectors maps null to an empty array, so the uniqueness check
     * always gets an array.
     */
    protected SupportingVectorDefinition[] supportingVectors = new SupportingVectorDefinition[0];
    /**
     * Exposed only through getTokenizerConfig, which returns this same instance.
     */
    protected ITokenizerConfig tokenizerConfig = new ConfigurableTokenizerConfig();
    private boolean createWordLookups = false;
	public ReferenceDataDefinition() { }

	/* -------------------------------- GENERAL SETTINGS ---------------------------------- */
	@FolderName(existing = false)
	@DisableProtocol(resource = true)
	@Required
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}

	/* -------------------------------- COMPONENTS ---------------------------------- */
	/** Returns {@link EntityComponent}s of models. */
	public EntityComponent[] getComponents() {
		return components;
	}
	public void setComponents(EntityComponent[] components) {
		if(components == null)
			components = new EntityComponent[0];
		this.components = components;
	}

    public SupportingVectorDefinition[] getSupportingVectors() {
        return supportingVectors;
    }

    public void setSupportingVectors(SupportingVectorDefinition[] supportingVectors) {
        if(supportingVectors == null)
            supportingVectors = new SupportingVectorDefinition[0];
        this.supportingVectors = supportingVectors;
    }

    @Required
	public String getPrimaryKeyComponentId() {
		return primaryKeyComponentId;
	}

	public void setPrimaryKeyComponentId(String primaryKeyComponentId) {
		this.primaryKeyComponentId = primaryKeyComponentId;
	}

	public ITokenizerConfig getTokenizerConfig() {
		return tokenizerConfig;
	}

	/**
	 * Reports an error under primaryKeyComponentId when the configured id is null or matches no
	 * component id; for example, components a and b with primary key c give one error carrying c.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
		validateReferencedComponents(ctx, path.addProperty("primaryKeyComponentId"), getPrimaryKeyComponentId(), "addressEtalon.invalidAddressIdComponentId");
	}

    public MatchingValueGeneratorConfig getMatchingValue() {
        return matchingValue;
    }
	/**
	 * use decides how dictionary files are judged: with use true a missing file is an ERROR, with
	 * use false an existing file is only an INFO. Reflection problems while reading ids become an
	 * IllegalStateException, not a validation message.
	 */
	public void validate(boolean use, IValidationContext ctx, PathContext path) {
		// component ID uniqueness
		try {
			Method getter = ReflectionUtil.getGetter(EntityComponent.class, "id");
			validateUniquenes(getComponents(), getter, "globalAddressIdentifier.dupliciteComponentId", ctx, path.addProperty("components"));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot validate component id uniqueness due to: " + e.getMessage());
		}

        // validate supporting vectors
        validateVectors(ctx, path.addProperty("supportingVectors"));

		// file existence of dictionary components
		try {
			File ff = null;
			// The folder is resolved through the model's file system; a folder that resolves to
			// null, does not exist or is not a directory leaves ff null, which limits the
			// dictionary checks to the missing-filename error.
			if(getFolder() != null) {
				ff = ctx.getValidateContext().getModelContext().getFileSystem().getFile(getFolder());
				if(ff == null || !ff.exists() || !ff.isDirectory())
					ff = null;
			}
			EntityComponent[] comps = getComponents();
			// The index i is kept so each message points at components[i] in the config path.
			for(int i = 0; i < comps.length; i++) {
				if(comps[i] instanceof DictionaryEntityComponent) {
					validateDictionaryComponent((DictionaryEntityComponent) comps[i], ff, use, ctx, path.addProperty("components").addIndex(i));
				}
			}
        } catch (PathException e) {
        }
	}

    private void validateVectors(IValidationContext ctx, PathContext path) {
        // uniqueness
        try {
            Method getter = ReflectionUtil.getGetter(SupportingVectorDefinition.class, "name");
            validateUniquenes(getSupportingVectors(), getter, "addressEtalon.supportingVectorDefinition.namesNotUnique", ctx, path);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot validate vector name uniqueness due to: " + e.getMessage());
        }
        // component ids
        EntityComponent[] comps = getComponents();
        Set compIds = new HashSet();
        for(int i = 0; i < comps.length; i++) {
            compIds.add(comps[i].getId());
        }
    }

	/**
	 * Keeps the first occurrence of each key and reports every later repeat at its own index; for
	 * keys a, b, a, a the errors land at indexes 2 and 3, both carrying a. A null key is stored
	 * like any other value, so a second null is reported. The getter result must be a String;
	 * anything else fails the cast and becomes an IllegalStateException.
	 */
	private void validateUniquenes(Object[] array, Method getter, String msgKey, IValidationContext ctx, PathContext path) {
		Set set = new HashSet();
		for(int i = 0; i < array.length; i++) {
			try {
				String id = (String) getter.invoke(array[i]);
				if(set.contains(id)) {
					ctx.addMessage(Severity.ERROR, msgKey, new Object[] { id }, path.addIndex(i).getPath());
				} else
					set.add(id);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot validate uniqueness " + array.getClass().getComponentType().getName() + " due to: " + e.getMessage());
			}
		}
	}

	/**
	 * The missing-filename check runs before the folder check, so it is reported even when the
	 * folder could not be resolved; the file existence checks need both a filename and a folder.
	 */
	private void validateDictionaryComponent(DictionaryEntityComponent dac, File folder, boolean use, IValidationContext ctx, PathContext path) {
		if(dac.doGetFileName() == null) {
			ctx.addMessage(Severity.ERROR, "addressEtalon.dictionaryEntityComponent.missingFilename", new Object[] { dac.doGetFileName() }, path.addProperty("fileName").getPath());
			return;
		}
		if(folder == null)
			return;
		File f = new File(folder, dac.doGetFileName());
		if(use && !f.exists())
			ctx.addMessage(Severity.ERROR, "addressEtalon.dictionaryEntityComponent.fileNotFound", new Object[] { f.getAbsolutePath() }, path.getPath());
		if(!use && f.exists())
			ctx.addMessage(Severity.INFO, "addressEtalon.dictionaryEntityComponent.fileFound", new Object[] { f.getAbsolutePath() }, path.getPath());
	}

	/**
	 * Returns silently on the first component whose id equals id; a null id never matches and so
	 * always produces the error.
	 */
	private void validateReferencedComponents(IValidationContext ctx, PathContext path, String id, String msgKey) {
		EntityComponent[] comps = getComponents();
		for(int i = 0; i < comps.length; i++) {
			if(id != null && id.equals(comps[i].getId()))
				return;
		}
		ctx.addMessage(Severity.ERROR, msgKey, new Object[] { id }, path.toString());
	}

	/**
	 * Returns the first component with the given id, or null when none matches, after one pass
	 * over components.
	 */
	public EntityComponent doGetComponentById(String id) {
		for(int i = 0; i < components.length; i++) {
			if(components[i].getId().equals(id))
				return components[i];
		}
		return null;
	}

	/**
	 * Builds the proposal format from the non-union components in their configured order plus the
	 * primary key id; for components A, U, B where U is a UnionEntityComponent, the format gets A
	 * and B.
	 */
	public ProposalFormat doGetProposalFormat() {
		List l = new ArrayList();
		for(int i = 0; i < components.length; i++) {
			if(!(components[i] instanceof UnionEntityComponent)) // union entity components are left out
				l.add(components[i]);
		}
		EntityComponent[] ary = (EntityComponent[]) l.toArray(new EntityComponent[l.size()]);
		return new ProposalFormat(ary, primaryKeyComponentId);
	}

	public boolean isCreateWordLookups() {
		return createWordLookups;
	}

	public void setCreateWordLookups(boolean createWordLookups) {
		this.createWordLookups = createWordLookups;
	}
}
