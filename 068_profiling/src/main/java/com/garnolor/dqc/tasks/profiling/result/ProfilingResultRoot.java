/*
 * Top-level profiling result that gathers per-input and foreign-key results and builds the root
 * bean. The constructor converts mask configurations into MaskSpec beans with textual group specs.
 * setDrillDown optionally captures the connection parameters of the drill-down data source, and
 * the drill-down parameters stay null until it is called. addInput and addFkAnalysis collect child
 * results under locks, and getBean converts everything at once.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.tasks.common.text.CharacterGroup;
import com.garnolor.dqc.tasks.profiling.common.DrillDownManager;
import com.garnolor.dqc.tasks.profiling.config.MaskCfg;
import com.garnolor.profiling.results.bean.ConnectionParamBean;
import com.garnolor.profiling.results.bean.ConnectionParamBean.ParameterBean;
import com.garnolor.profiling.results.bean.FkAnalyseBean;
import com.garnolor.profiling.results.bean.ProfileInputBean;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;
import com.garnolor.profiling.results.model.MaskSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Root result of a profiling task - i.e. the outcome of profiling the whole profile.
 * @see ProfilingResult
 */
public class ProfilingResultRoot extends ProfilingResult<ProfileResultRootBean> {

	/** The inputs (tables) profiling results */
	private final Collection<ProfilingResult<ProfileInputBean>> inputs = new ArrayList<>();

	/** Foreign key analysis results */
	private final Collection<ProfilingResult<FkAnalyseBean>> fkAnalysis = new ArrayList<>();

	/** String mask configurations */
	private final MaskSpec[] maskSpecs;

	/** drill down connection parameters */
	private ConnectionParamBean drillDownConnectionParam = null;

	/**
	 * Creates a new instance.
	 * @param masks The string mask configurations.
	 */
	public ProfilingResultRoot(final MaskCfg[] masks) {
		
		// One MaskSpec per mask, in the same order; an empty masks array yields an empty spec
		// array.
		maskSpecs = new MaskSpec[masks.length];
		
		for (int i = 0; i < masks.length; i++) {
			maskSpecs[i] = new MaskSpec();
			maskSpecs[i].setName(masks[i].getName());
			maskSpecs[i].setCopyOther(masks[i].isCopyOther());
			
			// Each character group of the mask becomes one spec string at the same index.
			CharacterGroup cgs[] = masks[i].getCharacterGroups();			
			String[] mss = new String[cgs.length];
			for (int j = 0; j < mss.length; j++) {
				mss[j] = getCharacterGroupSpec(cgs[j]);
			}
			maskSpecs[i].setMaskGroups(mss);			
		}
	}	
	
	/**
	 * Throws IllegalStateException before touching any field when the data source lacks a
	 * configuration or a driver, so an earlier drill-down setting survives a failed call.
	 */
	public void setDrillDown(DrillDownManager ddm) {
		IDataSource dataSource = ddm.getDataSource();
		DataSourceConfiguration cfg = dataSource.getConfiguration();
		if (cfg == null) {
			throw new IllegalStateException("cannot perform drill down on data source without configuration");
		}
		IDatabaseDriver driver = dataSource.getDatabaseDriver();
		if (driver == null) {
			throw new IllegalStateException("cannot perform drill down on data source without driver definition");
		}		
		
		drillDownConnectionParam = new ConnectionParamBean();
		drillDownConnectionParam.setDriverName(driver.getDriverClassName());
		
		drillDownConnectionParam.setUrl(cfg.getUrl());

		drillDownConnectionParam.setUser(cfg.getUser());
		// The password is stored encrypted with the default cipher, not in plain form.
		drillDownConnectionParam.setPassword(SecureUtils.encryptString(cfg.getPassword(), SecureUtils.getDefaultCipher()));
		
		Map<String, String> parms = cfg.getParams();
		if (parms != null) {
			
			Collection<ParameterBean> prms = new ArrayList<>();
			for (Entry<String, String> me : parms.entrySet()) {
				String name = me.getKey();
				
				// Parameters whose names duplicate the dedicated fields (url, user, password,
				// driverClass, driverName) are left out of the extra list.
				if (("url".equals(name)) ||
					("user".equals(name)) ||
					("password".equals(name))	||				
					("driverClass".equals(name)) ||
					("driverName".equals(name))) {
				
					continue;
				}
				
				ParameterBean pb = new ParameterBean();
				pb.setName(name);
				pb.setValue(me.getValue());
				prms.add(pb);
			}
			// When every parameter was filtered out, or the map was empty, params is not set at
			// all.
			if (prms.size() > 0) {
				drillDownConnectionParam.setParams(prms.toArray(new ParameterBean[prms.size()]));
			}
		}
		
		drillDownConnectionParam.setProfileId(ddm.getProfileId());
		drillDownConnectionParam.setStamp(ddm.getStamp());
	}
	
	private static String getCharacterGroupSpec(CharacterGroup cg) {
		
		// Builds a spec of the form characters -> symbol, extended with /repeatedSymbol{threshold}
		// when a repeated symbol exists. For example, characters abc, symbol a, repeated symbol A
		// and threshold 3 give abc -> a/A{3}.
		StringBuffer sb = new StringBuffer(cg.getCharacters());
		sb.append(" -> ").append(cg.getSymbol());
		if (cg.getRepeatedSymbol() != null) {
			sb.append('/').append(cg.getRepeatedSymbol()).
						  append('{').append(cg.getRepeatedThreshold()).append('}');
		}		
		return sb.toString();
	}


	/**
	 * Adds an input profiling result. Synchronized.
	 * @param input the result of profiling an input
	 */
	public void addInput(ProfilingResult<ProfileInputBean> input) {
		// Locking on the list itself lets several threads add results concurrently.
		synchronized (inputs) {
			inputs.add(input);
		}
	}

	/**
	 * Adds an foreign key analysis result. Synchronized.
	 * @param input the foreign key analysis result
	 */
	public void addFkAnalysis(ProfilingResult<FkAnalyseBean> input) {
		synchronized (fkAnalysis) {
			fkAnalysis.add(input);
		}
	}

	@Override
	public ProfileResultRootBean getBean() {
		ProfileResultRootBean bean = new ProfileResultRootBean();
		bean.setDrillDownConnectionParam(drillDownConnectionParam);
		bean.setMaskSpecs(maskSpecs);
		
		// Reads the collections without locking, so all adds must be complete before getBean is
		// called; beans keep insertion order.
		ProfileInputBean[] bns = new ProfileInputBean[inputs.size()];
		int i = 0;
		for (ProfilingResult<ProfileInputBean> res : inputs) {
			bns[i++] = res.getBean();
		}
		bean.setInputs(bns);
		FkAnalyseBean[] fks = new FkAnalyseBean[fkAnalysis.size()];
		i = 0;
		for (ProfilingResult<FkAnalyseBean> res : fkAnalysis) {
			fks[i++] = res.getBean();
		}
		
		bean.setFkAnalyses(fks);
		return bean;
	}

}
