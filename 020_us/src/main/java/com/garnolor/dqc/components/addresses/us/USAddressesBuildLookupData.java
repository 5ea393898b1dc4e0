/*
 * A hidden, licensed maintenance step that builds US address lookup data by handing a fixed list
 * of plan resources to its runner parent class. Before the plans run, configureStep exposes the
 * data directory's absolute path as the DATA path variable and sets COMPONENTS. Validation
 * resolves dataDir through the model's file system, requires it to be a directory, and then checks
 * that every lookup file named in the bundled build_files.xml is present there.
 */
package com.garnolor.dqc.components.addresses.us;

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

@Algorithm(smallIcon ="icons/USAddressesBuildLookupData.small.png", largeIcon="icons/USAddressesBuildLookupData.large.png", category=@AlgorithmCategory(expertMode=true,value="category.maintenance"))
@DisplayName("tasks.us_addresses_buildlookup.step")
@Licensed
@Invisible
public class USAddressesBuildLookupData extends AbstractClassLoaderMultipleModelRunnerStep {
	
	/**
	 * Resolved through the model context's file system rather than used as a raw path; when null,
	 * validateStep adds no directory or file messages.
	 */
	private String dataDir;
	
	@Required
	public String getDataDir() {
		return dataDir;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}
	
	public USAddressesBuildLookupData() {
		// Twelve plan resources are passed to the parent runner together with an identifier string
		// and a null argument whose meaning lies in the parent class.
		super("ER0Beesftt0VT", null, new String[]{
				"data/ext/build/us_address_identifier/generate_address_01_etalons_split_ZIP4.plan",
				"data/ext/build/us_address_identifier/generate_address_02_etalons_process_CTYSTATE.plan",
				"data/ext/build/us_address_identifier/generate_address_10_dictionaries.plan", 
				"data/ext/build/us_address_identifier/generate_address_30_etalons_ZSC.plan",
				"data/ext/build/us_address_identifier/generate_address_31_street_aliases.plan",
				"data/ext/build/us_address_identifier/generate_address_40_etalons_GD.plan",
				"data/ext/build/us_address_identifier/generate_address_50_etalons_RR.plan",
				"data/ext/build/us_address_identifier/generate_address_60_etalons_POBOX.plan",
				"data/ext/build/us_address_identifier/generate_address_70_etalons_SH.plan",
				"data/ext/build/us_address_identifier/generate_address_71_etalons_SH.plan",
				"data/ext/build/us_address_identifier/generate_address_72_etalons_SH.plan",
				"data/ext/build/us_address_identifier/generate_address_73_etalons_SH.plan"});
	}
	
	protected void configureStep() {
		IFileSystem fs = getModel().getModelContext().getFileSystem();
		try {
			// The absolute path gives the plans a DATA location that does not depend on the
			// working directory; a PathException is rethrown unchecked because this method
			// declares no checked exceptions.
			addPathVariable("DATA", fs.getFile(dataDir).getAbsolutePath());
		} catch (PathException e) {
			throw new RuntimeException(e);
		}
		addPathVariable("COMPONENTS", "component");
	}

	@Override
	protected void validateStep(IValidationContext ctx) {
		super.validateStep(ctx);
		final PathContext path = new PathContext();
		if (dataDir != null) {
			final PathContext pathDataDir = path.addProperty("dataDir");
			File dataDirFile = null;
			try {
				dataDirFile = ctx.getValidateContext().getModelContext().getFileSystem().getFile(dataDir);
				// A null result, a non-directory, and a resolution failure all produce the same
				// error key.
				if (dataDirFile == null || !dataDirFile.isDirectory()) {
					ctx.addMessage(Severity.ERROR, "tasks.us_addresses.data_directory_must_be_directory",  new Object[]{}, pathDataDir);
				}
			} catch (PathException e) {
				ctx.addMessage(Severity.ERROR, "tasks.us_addresses.data_directory_must_be_directory", new Object[]{}, pathDataDir);
			}
			// The per-file checks run only for a valid directory, so a bad dataDir yields one
			// error instead of one per lookup file.
			if (dataDirFile != null && dataDirFile.isDirectory()) {
				checkFiles(dataDirFile, ctx, pathDataDir);
			}
		}
	}

	// checks that every lookup file listed in build_files.xml exists in the data directory
	private void checkFiles(File dataDirFile, IValidationContext ctx, PathContext pathContext) {
		try {
			// build_files.xml is read from this class's package on the classpath and bound into
			// LookupsConfig; any failure, including a missing resource, escapes as a
			// RuntimeException instead of becoming a validation message.
			Element fileEl = XmlDomUtil.createRootElementFromStream(getClass().getResourceAsStream("build_files.xml"));
			LookupsConfig lookups = new LookupsConfig();
			BeanUtil.setUpBean(lookups, fileEl);
			for (String lookup : lookups.getLookups()) {
				checkFile(dataDirFile, lookup, ctx, pathContext);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A file counts as present only if its canonical path resolves and it is a regular file;
	 * otherwise one error naming that file is added, so three absent lookups give three messages.
	 */
	private void checkFile(File dataDirFile, String fileName, IValidationContext ctx, PathContext pathContext) {
		File lf = new File(dataDirFile, fileName);
		String lfCan;
		try {
			lfCan = lf.getCanonicalPath();
		} catch (IOException e) {
			lfCan = null;
		}
		if (lf != null && lfCan != null && lf.isFile()) {
			return;
		}
		ctx.addMessage(Severity.ERROR, "tasks.us_addresses.data_file_is_missing", new String[]{fileName}, pathContext);
	}
	
}
