/*
 * An abstract, package-private base for the customizable address identifier, which runs the same
 * "component/ca_address_identifier.comp" but through CustomizableAddressesInterface.xml. It passes
 * its own second identifier string to the superclass. dataDir is validated by
 * LookupFolderValidator with no expected subpath. configuration follows the same order as the
 * non-customizable step: map columns, then COMPONENTS on the classpath, then DATA as an absolute
 * file.
 */
package com.garnolor.dqc.components.addresses.can;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFolderValidator;

@Algorithm(smallIcon = "icons/CAAddressesIdentifierCustomizable.small.png", largeIcon = "icons/CAAddressesIdentifierCustomizable.large.png",
           category = @AlgorithmCategory(expertMode = true, value = "category.match_lookup"))
abstract class CAAddressesIdentifierCustomizable extends CANAddressesCustomizableGenerated {

    /**
     * Folder holding the lookup data. It is required, and the resource protocol is disabled for
     * it.
     */
    private String dataDir;

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        PathContext dataDirPathContext = new PathContext().addProperty("dataDir");
        // Passing null as the last argument means no fixed lookup subpath is given to the
        // validator, unlike the standard identifier.
        LookupFolderValidator.validate(this, ctx, dataDirPathContext, dataDir, null);
    }

    @Required
    @FolderName
    @DisableProtocol(resource = true)
    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public CAAddressesIdentifierCustomizable() {
        // The interface file differs from the standard identifier's, while the component path is
        // shared.
        super("CustomizableAddressesInterface.xml", "component/ca_address_identifier.comp", null, "ER0Beesftt+LC0Beesftt0DB");
    }

    @Override
    protected void configureStep() {
        // Columns are mapped before path variables are registered.
        this.mapColumns();

        final IFileSystem fs = getModel().getModelContext().getFileSystem();

        this.addClassPathVariable("COMPONENTS", "component");

        try {
            this.addPathVariable("DATA", fs.getFile(this.dataDir).getAbsoluteFile());
        } catch (PathException e) {
            // An unresolvable dataDir fails configuration with an unchecked exception, because
            // configureStep declares none.
            throw new RuntimeException(e);
        }
    }
}
