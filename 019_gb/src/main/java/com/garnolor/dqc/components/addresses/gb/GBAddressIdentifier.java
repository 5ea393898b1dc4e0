package com.garnolor.dqc.components.addresses.gb;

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
 * Identifies whether the address becoming from collection of columns {@code src_address_line1}, {@code src_address_line2}, {@code src_address_line3}, {@code src_address_line4}, {@code src_address_line5}, {@code src_postcode}
 * matches any of the addresses from Postcode Address File (PAF) database. If the match was not found, it is tried to match it against the Alias +Format database.
 *
 */
@Algorithm(smallIcon = "icons/GBAddressesIdentifier.small.png", largeIcon = "icons/GBAddressesIdentifier.large.png", category = @AlgorithmCategory(value = "category.business_contacts", expertMode = true))
@DisplayName(value = "tasks.gb_addresses.step")
@Licensed
public class GBAddressIdentifier extends GBAddressesGenerated {

    private String dataDir;

    public GBAddressIdentifier() {
        // The module string matches the one GBAddressesBuildLookupData passes, so this component
        // and the lookup builder load the same modules. The null leaves the plans base package
        // unset.
        super("AddressesInterface.xml", "component/gb_address_identifier.comp", null, "ER0Beesftt0HC");
    }

    /**
     * @return Path to directory with prepared data for lookups.
     */
    @Required
    @FolderName
    @DisableProtocol(resource = true)
    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(final String dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    protected void configureStep() {
        // Columns are mapped before the path variables are registered, so both are in place once
        // configuration ends.
        mapColumns();

        final IFileSystem fs = getModel().getModelContext().getFileSystem();

        addClassPathVariable("COMPONENTS", "component");
        try {
            // DATA is resolved to an absolute file, so the component sees one fixed folder. If
            // dataDir cannot be resolved, the PathException stops configuration as an unchecked
            // error.
            addPathVariable("DATA", fs.getFile(dataDir).getAbsoluteFile());
        } catch (PathException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);


        PathContext dataDirPathContext = new PathContext().addProperty("dataDir");
        // Checks dataDir against the lookup set named by ext/lkp/gb_address_identifier. Any
        // message is attached to the dataDir property.
        LookupFolderValidator.validate(this, ctx, dataDirPathContext, dataDir, "ext/lkp/gb_address_identifier");
    }
}
