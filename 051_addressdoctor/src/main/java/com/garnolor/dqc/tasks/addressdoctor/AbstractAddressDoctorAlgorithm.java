/*
 * Holds the shared configuration of an address cleansing step: one input and one output endpoint,
 * two scorers, an etalon folder, a parameters file and arrays of input elements, output elements
 * and result parameters. A listener registered in the constructor copies every new input record
 * format onto the output endpoint, so both endpoints carry the same format. validate reports an
 * unloadable AddressDoctor library, elements whose item number comes back as 0, and problems with
 * the etalon folder. That includes a folder that differs from the one recorded first in the shared
 * validation context. Null array arguments to the setters are replaced by empty arrays, so these
 * three fields are never null.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Base configuration class for Address Doctor (cleansing) algorithm.
 */
public abstract class AbstractAddressDoctorAlgorithm extends GeneralStepConfigBase implements IValidatedConfigElement {

	/**
	 * Key under which the first validated etalon folder is stored in the validation context, so
	 * later steps validated in the same context are compared against it.
	 */
	private static final String ETALON_KEY = "com.garnolor.dqc.tasks.addressdoctor.AddressDoctorAlgorithm.ETALON";


	/**
	 * Each explanation has its own single-bit mask (1, 2, 4, 8, 16).
	 */
	public static final ScoreExplanation ADDR_INVALID = new ScoreExplanation("ADDR_INVALID", 1);
	public static final ScoreExplanation ADDR_CORRECTED = new ScoreExplanation("ADDR_CORRECTED", 2);
	public static final ScoreExplanation ADDR_VERIFIED = new ScoreExplanation("ADDR_VERIFIED", 4);
	public static final ScoreExplanation ADDR_NO_COUNTRY_FOUND = new ScoreExplanation("ADDR_NO_COUNTRY_FOUND", 8);
	public static final ScoreExplanation ADDR_NO_REFERENCE_DATA = new ScoreExplanation("ADDR_NO_REFERENCE_DATA", 16);


	protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
	protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

	/**
	 * scorer is built from the concrete runtime class; elementScorer is built from the
	 * AddressDoctorElementScoring class.
	 */
	private final Scorer scorer;
	private final Scorer elementScorer;

	private String etalonFolder;
	private String parametersFile;

	private AddressInputElement[] inputElements;
	private AddressOutputElement[] outputElements;
	private AddressResultParameter[] resultParameters;

	private String processStatus;

	public AbstractAddressDoctorAlgorithm(String modules) {
		super(modules);
		scorer = new Scorer(getClass());
		elementScorer = new Scorer(AddressDoctorElementScoring.class);
		inputElements = new AddressInputElement[0];
		outputElements = new AddressOutputElement[0];
		resultParameters = new AddressResultParameter[0];

		// Sets out rec format to in rec format.
		in.addRecordFormatListener(new InListener());
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] {in, out};
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// A null result means the library loaded; otherwise the message becomes an error, and the
		// remaining checks still run.
		String err = AddressDoctorCheck.checkADAvailable();
		if (err != null)
			ctx.addMessage(Severity.ERROR, "tasks.addressDoctor.libError", new Object[] {err}, path.getPath());

		// Each array is checked on its own, so item numbers are computed within inputs or within
		// outputs only.
		validateElements(ctx, path.addProperty("inputElements"), inputElements);
		validateElements(ctx, path.addProperty("outputElements"), outputElements);

		validateEtalonFolder(ctx, path.addProperty("etalonFolder"));
	}

	private void validateEtalonFolder(IValidationContext ctx, PathContext path) {
		// A blank or null folder skips every etalon check below, including the shared-folder
		// comparison.
		String efn = StringUtil.trimToNull(etalonFolder);
		if (efn == null)
			return;

		IFileSystem fs = ctx.getValidateContext().getModelContext().getFileSystem();
		String pathString = path.getPath();

		File ef;
		try {
			// A path the file system cannot resolve ends etalon validation with no message.
			ef = fs.getFile(efn);
		} catch (PathException e) {
			return;
		}

		if (ef.exists()) {
			File configFile = new File(ef, "SetConfig.xml");

			// Both files are checked for the xml extension; the calls differ only in the fourth
			// argument.
			FileNameValidator.validate(configFile.getAbsolutePath(), null, false, true, "xml", ctx, path, true);
			FileNameValidator.validate(
					new File(ef, "Parameters.xml").getAbsolutePath(), null, false, false, "xml", ctx, path, true);
			if (configFile.exists()) {
				// loadAndValidateConfig fills invalidPaths, and each entry becomes one error; an
				// IOException or SAXException while loading produces no message here.
				Collection invalidPaths = new ArrayList();
				try {
					AddressDoctorUtil.loadAndValidateConfig(configFile, invalidPaths);
					for (Iterator it = invalidPaths.iterator(); it.hasNext();) {
						ctx.addMessage(Severity.ERROR, "tasks.addressDoctor.etalon_path", new Object[] {it.next()}, pathString);
					}
				}
				catch (IOException e)
				{
				}
				catch (SAXException e) {
				}
			}
		}

		// All Addressdoctor transforms within the block share the same etalon.
		try {
			IModelValidateContext vc = ctx.getValidateContext();
			// The attribute is read under the File.class type, but the value stored below is the
			// folder string, hence the cast through Object.
			String usedEtalonFolder = (String) (Object) vc.getAttribute(File.class, ETALON_KEY);
			if (usedEtalonFolder != null) {
				// Canonical paths are compared so different spellings of one folder match, e.g.
				// "data/etalon" and "./data/etalon"; getCommonPath's runtime exception is not
				// caught here.
				String myEtalonPath = getCommonPath(ef);
				String hisEtalonPath = getCommonPath(fs.getFile(usedEtalonFolder));
				if (!hisEtalonPath.equals(myEtalonPath))
					ctx.addMessage(Severity.ERROR, "tasks.addressDoctor.etalon_mismatch", new Object[] {usedEtalonFolder}, pathString);
			} else {
				// The first validated step stores its untrimmed etalonFolder string.
				vc.setAttribute(File.class, ETALON_KEY, etalonFolder);
			}
		}
		catch (PathException e) {
		}
	}

	/**
	 * Resolves the canonical path and rethrows any IOException unchecked, wrapped in
	 * WrappingRuntimeException.
	 */
	private String getCommonPath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Elements without a name are skipped, and the index in the message path points at the
	 * offending element.
	 */
	private void validateElements(IValidationContext ctx, PathContext path, AddressElementBase[] elms) {
		for (int i = 0; i < elms.length; i++) {
			if (elms[i].getElementName() == null)
				continue;

			int it = AddressDoctorUtil.getItemNumber(elms[i], elms);
			if (it == 0) {
				ctx.addMessage(Severity.ERROR, "tasks.addressDoctor.many_elements", new Object[] {elms[i].getElementName()},
						path.addIndex(i).getPath());
			}
		}
	}

	@DisplayPriority(priority = 100)
	public Scorer getScorer() {
		return scorer;
	}

	@DisplayPriority(priority = 110)
	public Scorer getElementScorer() {
		return elementScorer;
	}

	@Required
	@FolderName(existing = true)
	@DisableProtocol(resource = true)
	@DisplayPriority(priority = 10)
	@DisplayName("tasks.addressDoctor.etalon_folder")
	public String getEtalonFolder() {
		return etalonFolder;
	}

	public void setEtalonFolder(String configFile) {
		this.etalonFolder = configFile;
	}

	@FileName(existing = true, extension = "xml")
	@DisableProtocol(resource = true)
	@DisplayPriority(priority = 20)
	public String getParametersFile() {
		return parametersFile;
	}

	public void setParametersFile(String parametersFile) {
		this.parametersFile = parametersFile;
	}

	@DisplayPriority(priority = 30)
	@Expanded
	public AddressInputElement[] getInputElements() {
		return inputElements;
	}

	public void setInputElements(AddressInputElement[] elements) {
		// The given array is stored as is, not copied.
		this.inputElements = (elements == null) ? new AddressInputElement[0] : elements;
	}

	@DisplayPriority(priority = 40)
	public AddressOutputElement[] getOutputElements() {
		return outputElements;
	}

	public void setOutputElements(AddressOutputElement[] elements) {
		this.outputElements = (elements == null) ? new AddressOutputElement[0] : elements;
	}

	/**
	 * Has no state of its own; it only forwards input format changes to the out endpoint.
	 */
	private class InListener implements IRecordFormatListener {
		@Override
		public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
			out.setRecordFormat(newFormat);
		}
	}

	/**
	 * processStatus names a column that is expected to be of string type.
	 */
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 200)
	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	@DisplayPriority(priority = 210)
	public AddressResultParameter[] getResultParameters() {
		return resultParameters;
	}

	public void setResultParameters(AddressResultParameter[] resultParameters) {
		this.resultParameters = (resultParameters == null) ? new AddressResultParameter[0] : resultParameters;
	}

}
