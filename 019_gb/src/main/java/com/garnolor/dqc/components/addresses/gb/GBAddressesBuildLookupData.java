/*
 * Builds the lookup data for GB address matching by handing a fixed list of plan files to the
 * runner superclass, with a configured data directory as the place those plans read and write.
 * configureStep publishes that directory as the DATA path variable and also sets COMPONENTS.
 * validateStep first checks that the directory resolves to a real directory. Only then does it
 * check that each lookup named in the bundled build_files.xml exists there as a regular file. Each
 * problem found is added to the validation context as an error on the dataDir property, but a
 * failure to read build_files.xml is thrown instead.
 */
package com.garnolor.dqc.components.addresses.gb;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Licensed;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.processor.steps.runner.AbstractClassLoaderMultipleModelRunnerStep;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupsConfig;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Prepares data for Alias + format lookups and PAF lookups. Extracted data are intended to be used with {@code com.garnolor.dqc.components.addresses.gb.GBAddressIdentifier} component.
 *
 */
@Algorithm(smallIcon = "icons/GBAddressesBuildLookupData.small.png", largeIcon = "icons/GBAddressesBuildLookupData.large.png", category = @AlgorithmCategory(value = "category.maintenance", expertMode = true))
@DisplayName(value = "tasks.gb_addresses_buildlookup.step")
@Licensed
@Invisible
public class GBAddressesBuildLookupData extends AbstractClassLoaderMultipleModelRunnerStep {

    /**
     * Directory path as entered by the user, resolved through the model's file system only when
     * configuring or validating; stays null until set.
     */
    private String dataDir;

    public GBAddressesBuildLookupData() {
        // Passes the superclass a module-name string, null for the second argument, and the plan
        // resources this step runs, kept in the order listed here.
        super("ER0Beesftt0HC",
                null,
                new String[]{
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_00_process_ALIAS_csv.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_00_process_PAF_th_descriptors.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_01_process_PAF_csv.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_04_shrink_PAF.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_10_data_for_dictionaries.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_11_dictionaries_simple.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_12_dictionaries_complex.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_20_os_codes.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_21_county_replacements.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_22_postcode_posttown.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_23_posttown_county.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_24_postcode_admin.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_25_counties.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_30_bno_extract.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_31_street_county.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_4_pobox.plan",
                        "src/integration-test/resources/com/garnolor/dqc/components/addresses/gb/generate_address_5_place.plan"
                });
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

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Defines the path variables the plans can refer to, so it has to run before they execute.
     */
    @Override
    protected void configureStep() {
        final IFileSystem fs = getModel().getModelContext().getFileSystem();
        try {
            // Relative values are made absolute through the model's file system, which keeps DATA
            // independent of the process working directory.
            addPathVariable("DATA", fs.getFile(dataDir).getAbsolutePath());
        } catch (PathException e) {
            // Wrapped as unchecked because configureStep does not declare PathException, so an
            // unresolvable directory stops configuration outright.
            throw new RuntimeException(e);
        }
        addPathVariable("COMPONENTS", "component");
    }


    @Override
    protected void validateStep(IValidationContext ctx) {
        // Keeps the superclass checks, and their messages come before the dataDir ones.
        super.validateStep(ctx);

        final PathContext path = new PathContext();

        // With dataDir unset, this method adds no directory or file messages.
        if (dataDir != null) {
            final PathContext pathDataDir = path.addProperty("dataDir");
            File dataDirFile = null;
            try {
                // A null result and a resolved path that is not a directory are both reported with
                // the same message key, as is a PathException below.
                dataDirFile = ctx.getValidateContext().getModelContext().getFileSystem().getFile(dataDir);
                if ((dataDirFile == null) || !dataDirFile.isDirectory()) {
                    ctx.addMessage(Severity.ERROR, "tasks.gb_addresses.data_directory_must_be_directory", new Object[]{}, pathDataDir);
                }
            } catch (PathException e) {
                ctx.addMessage(Severity.ERROR, "tasks.gb_addresses.data_directory_must_be_directory", new Object[]{}, pathDataDir);
            }
            // dataDirFile stays null after a PathException, so the per-file checks run only for an
            // existing directory and a bad path yields a single error, not one per lookup.
            if ((dataDirFile != null) && dataDirFile.isDirectory()) {
                checkFiles(dataDirFile, ctx, pathDataDir);
            }
        }
    }

    /**
     * Compares the directory contents against the lookup list shipped with this class. Any failure
     * to load that list aborts validation instead of adding a message.
     */
    private void checkFiles(File dataDirFile, IValidationContext ctx, PathContext pathContext) {
        // checks that every lookup listed in the config file is present in the data directory
        try {
            // getResourceAsStream with a relative name looks up build_files.xml in this class's
            // own package on the classpath.
            Element fileEl = XmlDomUtil.createRootElementFromStream(getClass().getResourceAsStream("build_files.xml"));
            final LookupsConfig lookups = new LookupsConfig();
            // Fills the LookupsConfig bean from the XML root element, which is how getLookups
            // below obtains its names.
            BeanUtil.setUpBean(lookups, fileEl);
            // Each name is checked on its own, so three missing files give three separate errors.
            for (final String lookup : lookups.getLookups()) {
                checkFile(dataDirFile, lookup, ctx, pathContext);
            }
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Adds a data_file_is_missing error carrying fileName as its message argument when the entry
     * cannot be confirmed as an existing regular file.
     */
    private void checkFile(File dataDirFile, String fileName, IValidationContext ctx, PathContext pathContext) {
        // fileName is resolved relative to the data directory, so a name containing separators
        // points into a subdirectory.
        final File lf = new File(dataDirFile, fileName);
        String lfCan;
        try {
            // A path whose canonical form cannot be computed counts as missing, not as an error of
            // its own.
            lfCan = lf.getCanonicalPath();
        } catch (IOException e) {
            lfCan = null;
        }
        if ((lf == null) || (lfCan == null) || !lf.isFile()) {
            ctx.addMessage(Severity.ERROR, "tasks.gb_addresses.data_file_is_missing", new String[]{fileName}, pathContext);
        }
    }
}
