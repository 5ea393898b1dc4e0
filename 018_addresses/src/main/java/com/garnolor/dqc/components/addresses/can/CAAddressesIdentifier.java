/*
 * A user-facing step that runs "component/ca_address_identifier.comp" through the generated
 * superclass, using AddressesInterface.xml. Validation hands the dataDir check to
 * LookupFolderValidator, with the expected lookup subpath given. configureStep maps columns first
 * and then publishes COMPONENTS as a classpath variable and DATA as the absolute dataDir.
 */
package com.garnolor.dqc.components.addresses.can;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Licensed;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFolderValidator;

@Algorithm(smallIcon = "icons/CAAddressIdentifier.small.png", largeIcon = "icons/CAAddressIdentifier.large.png",
		category = @AlgorithmCategory(expertMode = true, value = "category.business_contacts"))
@DisplayName(value = "tasks.can_addresses.step")
@Licensed
public class CAAddressesIdentifier extends CANAddressesGenerated {

	/**
	 * Folder holding the lookup data. It is required, and the resource protocol is disabled for
	 * it.
	 */
	private String dataDir;

	public CAAddressesIdentifier() {
		super("AddressesInterface.xml", "component/ca_address_identifier.comp", null, "ER0Beesftt0DB");
	}

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        PathContext dataDirPathContext = new PathContext().addProperty("dataDir");
        // The "ext/lkp/ca_address_identifier" argument gives the validator the expected lookup
        // location, whereas the customizable variant passes null.
        LookupFolderValidator.validate(this, ctx, dataDirPathContext, dataDir, "ext/lkp/ca_address_identifier");
    }

    @Required
    @FolderName
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 10)
    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

	@Override
	protected void configureStep() {
		// Columns are mapped before any path variables are added.
		this.mapColumns();

        final IFileSystem fs = getModel().getModelContext().getFileSystem();

        // Here COMPONENTS is a classpath variable, so "component" is looked up on the classpath
        // rather than on disk.
        this.addClassPathVariable("COMPONENTS", "component");

		try {
			// A File object is passed, unlike the build step, which passes a path string.
			this.addPathVariable("DATA", fs.getFile(this.dataDir).getAbsoluteFile());
		} catch (PathException e) {
			throw new RuntimeException(e);
		}
	}

}
