/*
 * Sets up a step that runs the US address identifier component, adding a required lookup data
 * folder to what the generated base class provides. Validation runs the inherited checks first,
 * then checks the chosen folder against the expected lookup location. Configuration maps columns,
 * exposes the classpath folder "component" as COMPONENTS, and resolves the data folder through the
 * model's file system into DATA.
 */
package com.garnolor.dqc.components.addresses.us;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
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

/**
 * Step comp for executing US Address Identifier component.
 */
@Algorithm(largeIcon="icons/USAddressesIdentifier.large.png", smallIcon="icons/USAddressesIdentifier.small.png", category = @AlgorithmCategory(value = "category.business_contacts", expertMode = true))
@DisplayName("tasks.us_addresses.step")
@Licensed
public class USAddressesIdentifier extends USAddressesGenerated {

    public USAddressesIdentifier() {
        super("AddressesInterface.xml",  "component/us_address_identifier.comp", null, "ER0Beesftt0VT");
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        PathContext dataDirPathContext = new PathContext().addProperty("dataDir");
        // Problems found here are reported against the dataDir property.
        LookupFolderValidator.validate(this, ctx, dataDirPathContext, dataDir, "ext/lkp/us_address_identifier");
    }

    private String dataDir;

    @Required
    @FolderName
    @DisableProtocol(resource = true)
    public String getDataDir() {
        return dataDir;
    }
    
    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    protected void configureStep() {
        mapColumns();
        IFileSystem fs = getModel().getModelContext().getFileSystem();
        addClassPathVariable("COMPONENTS", "component");
        try {
            // The folder is passed as an absolute file, so the component does not depend on a
            // working directory.
            addPathVariable("DATA", fs.getFile(dataDir).getAbsoluteFile());
        } catch (PathException e) {
            // A path that cannot be resolved is rethrown unchecked, which stops configuration.
            throw new RuntimeException(e);
        }
    }
}
