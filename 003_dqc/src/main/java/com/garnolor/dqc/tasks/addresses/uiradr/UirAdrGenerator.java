/*
 * Holds the settings of the step that generates address reference data from a source folder into a
 * destination folder. The getters carry annotations such as Required, FolderName and
 * DisplayPriority that describe how each setting is shown and checked. createComplexStep passes
 * the whole bean to UirAdrGeneratorInstance, which reads the settings once at construction. The
 * step declares no endpoints and is marked unsupported for MAP_REDUCE and SPARK launches.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.AddressModeType;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@DisplayName("label.uirAdrGeneratorCZ")
@Algorithm(smallIcon="icons/UirAdrGenerator.small.png",
           largeIcon="icons/UirAdrGenerator.large.png",
           category=@AlgorithmCategory(value="category.maintenance", expertMode=true)
)
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class UirAdrGenerator extends ComplexStepConfigBase
{
	// Shared empty array returned by getEndpoints, so the step has no data inputs or outputs.
	private static final EndPoint[] NO_ENDPOINTS = new EndPoint[0];
	private String sourceFolder = null;
	private String destFolder = null;
	private String workFolder = null;
	// May stay null, which UirAdrGeneratorInstance turns into an empty replacement map.
	private Replacement [] replacements;
	// When null, UirAdrGeneratorInstance uses windows-1250 in UIR_ADR mode and UTF-8 in any other
	// mode.
	private String uirAdrEncoding = null;
	private boolean activeAddressesOnly = false;
	private boolean generateExactIndices = false;
	// Selects the UIR_ADR or RUIAN builders; any other mode makes UirAdrGeneratorInstance throw
	// IllegalStateException.
	private AddressModeType mode = AddressModeType.UIR_ADR;

	public UirAdrGenerator()
	{
		super("ER0Beesftt+LC0Beesftt0TL ER0Beesftt+LC0Beesftt0D[");
	}

	// The endpoint mappings are ignored; the instance needs only this configuration and the
	// algorithm context.
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context)  throws Exception
	{
		return new UirAdrGeneratorInstance(this, context);
	}

	public EndPoint[] getEndpoints()
	{
		return NO_ENDPOINTS;
	}

	// The folder need not exist: the instance creates it, or deletes earlier output files from it.
	@FolderName(existing=false)
        @DisableProtocol(resource=true)
        @Required
        @DisplayPriority(priority=20)
	public String getDestFolder()
	{
		return destFolder;
	}

	public void setDestFolder(String destFolder)
	{
		this.destFolder = destFolder;
	}

	@Expanded(expandInTree=true)
	public Replacement[] getReplacements()
	{
		return replacements;
	}

	public void setReplacements(Replacement[] replacements)
	{
		this.replacements = replacements;
	}

	@FolderName
        @DisableProtocol(resource=true)
        @Required
        @DisplayPriority(priority=10)
	public String getSourceFolder()
	{
		return sourceFolder;
	}

	public void setSourceFolder(String sourceFolder)
	{
		this.sourceFolder = sourceFolder;
	}

	// Not required; the value is passed to AddressFileUtils.getWorkFolder and to IndexedSetBuilder
	// as given, even when null.
	@FolderName(existing=false)
        @DisableProtocol(resource=true)
	public String getWorkFolder()
	{
		return workFolder;
	}

	public void setWorkFolder(String workFolder)
	{
		this.workFolder = workFolder;
	}

	public String getUirAdrEncoding()
	{
		return uirAdrEncoding;
	}

	public void setUirAdrEncoding(String uirAdrEncoding)
	{
		this.uirAdrEncoding = uirAdrEncoding;
	}

	public boolean isActiveAddressesOnly()
	{
		return activeAddressesOnly;
	}

	public void setActiveAddressesOnly(boolean activeAddressesOnly)
	{
		this.activeAddressesOnly = activeAddressesOnly;
	}
	
	public boolean isGenerateExactIndices()
	{
		return generateExactIndices;
	}

	public void setGenerateExactIndices(boolean generateExactIndices)
	{
		this.generateExactIndices = generateExactIndices;
	}

	@Required
	public AddressModeType getMode()
	{
		return mode;
	}

	public void setMode(AddressModeType mode)
	{
		this.mode = mode;
	}

}
