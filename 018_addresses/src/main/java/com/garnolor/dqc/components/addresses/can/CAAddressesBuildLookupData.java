/*
 * A maintenance step that hands a fixed list of plan files to its runner superclass and points
 * them at a user-chosen data directory. configureStep resolves dataDir through the model's file
 * system and publishes its absolute path as the DATA path variable, with COMPONENTS set to
 * "component". validateStep first checks that dataDir resolves to a directory. Only then does
 * checkFiles read build_files.xml from this class's package, bind it into a LookupsConfig, and
 * report each listed file that is absent as its own error.
 */
package com.garnolor.dqc.components.addresses.can;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Licensed;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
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

@Algorithm(smallIcon = "icons/CAAddressesBuildLookupData.small.png", largeIcon = "icons/CAAddressesBuildLookupData.large.png", category = @AlgorithmCategory(expertMode = true, value = "category.maintenance"))
@DisplayName(value = "tasks.can_addresses_buildlookup.step")
@Licensed
@Invisible
public class CAAddressesBuildLookupData extends AbstractClassLoaderMultipleModelRunnerStep {

    /**
     * Path as the user entered it, resolved later through the model's file system; when null,
     * validateStep skips every directory and file check.
     */
    private String dataDir;

    @Required
    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public CAAddressesBuildLookupData() {
        // The plan paths are handed to the superclass as resource-style relative paths, in this
        // array order.
        super("ER0Beesftt0DB", null, new String[]{
            "data/ext/build/ca_address_identifier/generate_address_00_ca_post_lookup_version.plan",
            "data/ext/build/ca_address_identifier/generate_address_1_etalons_0_clean_ADD.plan",
            "data/ext/build/ca_address_identifier/generate_address_2_etalons_0_clean_DCR.plan",
            "data/ext/build/ca_address_identifier/generate_address_3_component_stand_street_dictionaries_1.plan",
            "data/ext/build/ca_address_identifier/generate_address_4_component_stand_street_dictionaries_2.plan",
            "data/ext/build/ca_address_identifier/generate_address_5_dictionaries.plan",
            "data/ext/build/ca_address_identifier/generate_address_6_etalons_0_clean_MCR.plan",
            "data/ext/build/ca_address_identifier/generate_address_7_etalons_0_clean_SCR.plan",
            "data/ext/build/ca_address_identifier/generate_address_99_etalons_1_ZPM.plan",
            "data/ext/build/ca_address_identifier/generate_address_99_etalons_2_GD_RR_POBOX.plan",
            "data/ext/build/ca_address_identifier/generate_address_99_etalons_3_CIVIC_CIVICRR.plan",
            "data/ext/build/ca_address_identifier/generate_address_99_etalons_4_RR_ALL.plan",
            "data/ext/build/ca_address_identifier/generate_address_99_etalons_9_POBOX_CAN_POST.plan",
            "data/ext/build/ca_address_identifier/generate_address_99_etalons_LVR_PostalCode.plan"});
    }

    @Override
    protected void configureStep() {
        // Resolving through the model's file system rather than new File lets the model context
        // decide how relative names are interpreted.
        final IFileSystem fs = getModel().getModelContext().getFileSystem();
        try {
            this.addPathVariable("DATA", fs.getFile(this.dataDir).getAbsolutePath());
        } catch (PathException e) {
            // configureStep cannot throw checked exceptions, so an unresolvable dataDir aborts
            // configuration here instead of becoming a validation message.
            throw new RuntimeException(e);
        }

        // Unlike DATA, this value is passed as a plain relative string and is not resolved against
        // the file system.
        this.addPathVariable("COMPONENTS", "component");
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        // A fresh root context, so every message below is attached to the "dataDir" property only.
        PathContext path = new PathContext();

        if (this.dataDir != null) {
            PathContext pathDataDir = path.addProperty("dataDir");
            File dataDirFile = null;
            try {
                dataDirFile = ctx.getValidateContext().getModelContext().getFileSystem().getFile(dataDir);
                // A null result, a non-directory and a PathException all produce the same error
                // key, so the user sees one message whatever the cause.
                if (dataDirFile==null || !dataDirFile.isDirectory()) {
                    ctx.addMessage(Severity.ERROR, "tasks.can_addresses.data_directory_must_be_directory", new Object[0], pathDataDir);
                }
            } catch (PathException e) {
                ctx.addMessage(Severity.ERROR, "tasks.can_addresses.data_directory_must_be_directory", new Object[0], pathDataDir);
            }

            // Per-file checks run only for an existing directory, so a bad dataDir yields just the
            // directory error and not one error per expected file.
            if (dataDirFile != null) {
                if (dataDirFile.isDirectory()) {
                    checkFiles(dataDirFile, ctx, pathDataDir);
                }

            }
        }
    }

    /**
     * Checks if all files from list are in directory
     */
    private void checkFiles(File dataDirFile, IValidationContext ctx, PathContext pathContext) {
        try {
            // The resource name is relative, so build_files.xml is looked up in this class's own
            // package on the classpath.
            Element fileEl = XmlDomUtil.createRootElementFromStream(getClass().getResourceAsStream("build_files.xml"));
            LookupsConfig lookups = new LookupsConfig();

            // BeanUtil fills the LookupsConfig from the XML element, which supplies the list of
            // required file names.
            BeanUtil.setUpBean(lookups, fileEl);

            for (String lookup : lookups.getLookups()) {
                checkFile(dataDirFile, lookup, ctx, pathContext);
            }

        } catch (Exception e) {
            // Any failure while reading or binding the resource is rethrown, so validation stops
            // instead of reporting a message.
            throw new RuntimeException(e);
        }
    }


    /**
     * Check if file is present
     */
    private void checkFile(File dataDirFile, String fileName, IValidationContext ctx, PathContext pathContext) {
        // fileName is resolved relative to the data directory; a name containing separators points
        // into a subfolder.
        File lf = new File(dataDirFile, fileName);
        String lfCan;
        try {
            lfCan = lf.getCanonicalPath();
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated like a missing file by the check
            // below.
            lfCan = null;
        }
        // isFile means a directory with the expected name still counts as missing; two absent
        // names produce two errors, each carrying its name.
        if (lf == null || lfCan == null || !lf.isFile()) {
            ctx.addMessage(Severity.ERROR, "tasks.can_addresses.data_file_is_missing", new String[]{fileName}, pathContext);
        }
    }
}
