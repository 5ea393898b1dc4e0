// Stand-in for the maker's profiling library (com.garnolor.profiling): XML and JSON export of a profile.
package com.garnolor.profiling.results.model.export;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.bean.BusinessDomainBean;
import com.garnolor.profiling.results.bean.BusinessRuleBean;
import com.garnolor.profiling.results.bean.ColumnMappingBean;
import com.garnolor.profiling.results.bean.ConnectionParamBean;
import com.garnolor.profiling.results.bean.DataAnalyseBean;
import com.garnolor.profiling.results.bean.DependencyBean;
import com.garnolor.profiling.results.bean.DependencyTargetBean;
import com.garnolor.profiling.results.bean.DomainBean;
import com.garnolor.profiling.results.bean.DomainItemBean;
import com.garnolor.profiling.results.bean.FkAnalyseBean;
import com.garnolor.profiling.results.bean.FkAnalyseCountBean;
import com.garnolor.profiling.results.bean.FkAnalysePartBean;
import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.bean.PkAnalyseBean;
import com.garnolor.profiling.results.bean.ProfileInputBean;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;
import com.garnolor.profiling.results.bean.ResultBean;
import com.garnolor.profiling.results.bean.RollUpBean;
import com.garnolor.profiling.results.bean.RollUpItemBean;
import com.garnolor.profiling.results.bean.StatBean;
import com.garnolor.profiling.results.bean.StatItemBean;
import com.garnolor.profiling.results.model.MaskSpec;
import com.garnolor.profiling.results.model.ProfileResultRoot;

import java.io.IOException;
import java.util.Map;

/**
 * Exports a profile through a structure writer, so the same code writes XML and JSON. The profile is one
 * object "profile"; every property is a child object holding its value (null properties are left out); a list
 * is an array of objects of the same name (repeated elements in XML, an array in JSON). The encrypted
 * drill-down password is not exported.
 */
public class ProfileExportUtil {

    /**
     * Exports a profile.
     *
     * @param model the profile
     * @param w the writer
     * @param expandSections true to export the frequency items and roll-up results stored in parts of their
     *            own, false to export only the part indexes (sectionId, resultSectionId)
     * @throws IOException write failure
     */
    public static void export(ProfileResultRoot model, IStructureWriter w, boolean expandSections) throws IOException {
        new Exporter(model, w, expandSections).exportRoot(model.getRoot());
    }

    /**
     * Writes the beans of one profile.
     */
    private static class Exporter {
        private final ProfileResultRoot model;
        private final IStructureWriter w;
        private final boolean expandSections;

        private Exporter(ProfileResultRoot model, IStructureWriter w, boolean expandSections) {
            this.model = model;
            this.w = w;
            this.expandSections = expandSections;
        }

        private void exportRoot(ProfileResultRootBean bean) throws IOException {
            w.startObject("profile", null);
            if (bean.getMaskSpecs() != null && bean.getMaskSpecs().length > 0) {
                w.startArray();
                for (MaskSpec ms : bean.getMaskSpecs()) {
                    w.startObject("mask", null);
                    value("name", ms.getName());
                    value("copyOther", ms.isCopyOther());
                    values("group", ms.getMaskGroups());
                    w.endObject("mask");
                }
                w.endArray();
            }
            if (bean.getDrillDownConnectionParam() != null) {
                exportConnection(bean.getDrillDownConnectionParam());
            }
            if (bean.getInputs() != null && bean.getInputs().length > 0) {
                w.startArray();
                for (ProfileInputBean input : bean.getInputs()) {
                    exportInput(input);
                }
                w.endArray();
            }
            if (bean.getFkAnalyses() != null && bean.getFkAnalyses().length > 0) {
                w.startArray();
                for (FkAnalyseBean fk : bean.getFkAnalyses()) {
                    exportFkAnalysis(fk);
                }
                w.endArray();
            }
            w.endObject("profile");
        }

        private void exportConnection(ConnectionParamBean bean) throws IOException {
            w.startObject("drillDownConnection", null);
            value("driverName", bean.getDriverName());
            value("url", bean.getUrl());
            value("user", bean.getUser());
            if (bean.getParams() != null && bean.getParams().length > 0) {
                w.startArray();
                for (ConnectionParamBean.ParameterBean pb : bean.getParams()) {
                    w.startObject("param", null);
                    value("name", pb.getName());
                    value("value", pb.getValue());
                    w.endObject("param");
                }
                w.endArray();
            }
            value("profileId", bean.getProfileId());
            value("stamp", bean.getStamp());
            w.endObject("drillDownConnection");
        }

        private void exportInput(ProfileInputBean bean) throws IOException {
            w.startObject("input", null);
            value("name", bean.getName());
            value("drillDown", bean.isDrillDown());
            if (bean.isDrillDown()) {
                value("limitedDrillDown", bean.isLimitedDrillDown());
                value("table", bean.getTable());
                if (bean.getColumnMappings() != null && bean.getColumnMappings().length > 0) {
                    w.startArray();
                    for (ColumnMappingBean cm : bean.getColumnMappings()) {
                        w.startObject("columnMapping", null);
                        value("column", cm.getColumn());
                        value("name", cm.getName());
                        value("type", cm.getType());
                        value("role", cm.getRole());
                        w.endObject("columnMapping");
                    }
                    w.endArray();
                }
            }
            if (!expandSections) {
                value("sectionId", bean.getSectionId());
            }
            if (bean.getResult() != null) {
                exportResult("result", bean.getResult());
            }
            if (bean.getRollUp() != null) {
                exportRollUp(bean.getRollUp());
            }
            w.endObject("input");
        }

        private void exportResult(String name, ResultBean bean) throws IOException {
            w.startObject(name, null);
            if (bean.getDataAnalyses() != null && bean.getDataAnalyses().length > 0) {
                w.startArray();
                for (DataAnalyseBean da : bean.getDataAnalyses()) {
                    exportDataAnalysis(da);
                }
                w.endArray();
            }
            if (bean.getBusinessRules() != null && bean.getBusinessRules().length > 0) {
                w.startArray();
                for (BusinessRuleBean br : bean.getBusinessRules()) {
                    w.startObject("businessRule", null);
                    value("name", br.getName());
                    value("expression", br.getExpression());
                    value("indicatorColumn", br.getIndicatorColumn());
                    value("countTrue", br.getCountTrue());
                    value("countFalse", br.getCountFalse());
                    value("countNull", br.getCountNull());
                    w.endObject("businessRule");
                }
                w.endArray();
            }
            if (bean.getDependencies() != null && bean.getDependencies().length > 0) {
                w.startArray();
                for (DependencyBean dep : bean.getDependencies()) {
                    exportDependency(dep);
                }
                w.endArray();
            }
            if (bean.getPkAnalyses() != null && bean.getPkAnalyses().length > 0) {
                w.startArray();
                for (PkAnalyseBean pk : bean.getPkAnalyses()) {
                    w.startObject("pkAnalysis", null);
                    value("name", pk.getName());
                    value("expression", pk.getExpression());
                    value("column", pk.getColumn());
                    value("indicatorColumn", pk.getIndicatorColumn());
                    value("countNull", pk.getCountNull());
                    value("countUnique", pk.getCountUnique());
                    value("countNonUnique", pk.getCountNonUnique());
                    value("countNonUniqueRecs", pk.getCountNonUniqueRecs());
                    w.endObject("pkAnalysis");
                }
                w.endArray();
            }
            w.endObject(name);
        }

        private void exportDataAnalysis(DataAnalyseBean bean) throws IOException {
            w.startObject("dataAnalysis", null);
            value("name", bean.getName());
            value("expression", bean.getExpression());
            value("column", bean.getColumn());
            value("columnType", bean.getColumnType());
            value("indicatorColumn", bean.getIndicatorColumn());
            value("suggestType", bean.getSuggestType());
            if (bean.getStatistics() != null && bean.getStatistics().length > 0) {
                w.startArray();
                for (StatBean st : bean.getStatistics()) {
                    exportStatistic(st);
                }
                w.endArray();
            }
            exportFrequency("frequencies", bean.getFrequencies());
            exportFrequency("frequenciesMasked", bean.getFrequenciesMasked());
            exportFrequency("groupSizeAnalysis", bean.getGroupSizeAnalysis());
            if (bean.getDomain() != null) {
                exportDomain(bean.getDomain());
            }
            if (bean.getBusinessDomain() != null) {
                exportBusinessDomain(bean.getBusinessDomain());
            }
            if (bean.getAIFeatures() != null && bean.getAIFeatures().getFeatures() != null
                    && !bean.getAIFeatures().getFeatures().isEmpty()) {
                exportAIFeatures(bean.getAIFeatures());
            }
            w.endObject("dataAnalysis");
        }

        private void exportStatistic(StatBean bean) throws IOException {
            w.startObject("statistic", null);
            value("type", bean.getType());
            value("resultType", bean.getResultType());
            if (bean.isMultiple()) {
                if (bean.getResults() != null && bean.getResults().length > 0) {
                    w.startArray();
                    for (StatItemBean item : bean.getResults()) {
                        w.startObject("item", null);
                        value("value", item.getValue());
                        value("count", item.getCount());
                        drillDownIndex(item.getDrillDownIndex());
                        w.endObject("item");
                    }
                    w.endArray();
                }
            } else {
                value("value", bean.getValue());
                value("count", bean.getCount());
                drillDownIndex(bean.getDrillDownIndex());
            }
            w.endObject("statistic");
        }

        private void exportFrequency(String name, FrequencyBean bean) throws IOException {
            if (bean == null) {
                return;
            }
            w.startObject(name, null);
            value("column", bean.getColumn());
            value("valueType", bean.getValueType());
            value("maskName", bean.getMaskName());
            value("totalCount", bean.getTotalCount());
            value("nullsCount", bean.getNullsCount());
            value("itemCount", bean.getItemCount());
            value("rangeInterval", bean.getRangeInterval());
            value("rangeIntervalUnit", bean.getRangeIntervalUnit());
            value("rangeCount", bean.getRangeCount());
            value("rangeFrom", bean.getRangeFrom());
            value("rangeTo", bean.getRangeTo());
            FrequencyItemBean[] items = bean.getItems();
            if (bean.getSectionId() >= 0) {
                if (expandSections) {
                    items = model.getFrequencyItems(bean);
                } else {
                    value("sectionId", bean.getSectionId());
                }
            }
            if (items != null && items.length > 0) {
                w.startArray();
                for (FrequencyItemBean item : items) {
                    w.startObject("item", null);
                    value("from", item.getFrom());
                    value("to", item.getTo());
                    value("count", item.getCount());
                    w.endObject("item");
                }
                w.endArray();
            }
            w.endObject(name);
        }

        private void exportDomain(DomainBean bean) throws IOException {
            w.startObject("domain", null);
            if (bean.getItems() != null && bean.getItems().length > 0) {
                w.startArray();
                for (DomainItemBean item : bean.getItems()) {
                    w.startObject("item", null);
                    value("name", item.getName());
                    exportCounter("valid", item.getValid());
                    exportCounter("invalid", item.getInvalid());
                    exportExamples("example", item.getExamples());
                    exportExamples("exception", item.getExceptions());
                    w.endObject("item");
                }
                w.endArray();
            }
            w.endObject("domain");
        }

        private void exportCounter(String name, DomainItemBean.CounterBean bean) throws IOException {
            if (bean == null) {
                return;
            }
            w.startObject(name, null);
            value("numValues", bean.getNumValues());
            value("numCases", bean.getNumCases());
            w.endObject(name);
        }

        private void exportExamples(String name, DomainItemBean.ExampleBean[] beans) throws IOException {
            if (beans == null || beans.length == 0) {
                return;
            }
            w.startArray();
            for (DomainItemBean.ExampleBean ex : beans) {
                w.startObject(name, null);
                value("value", ex.getValue());
                value("numValues", ex.getNumValues());
                value("numCases", ex.getNumCases());
                drillDownIndex(ex.getDrillDownIndex());
                w.endObject(name);
            }
            w.endArray();
        }

        private void exportBusinessDomain(BusinessDomainBean bean) throws IOException {
            w.startObject("businessDomain", null);
            if (bean.getResults() != null && bean.getResults().length > 0) {
                w.startArray();
                for (BusinessDomainBean.BusinessDomainResultBean res : bean.getResults()) {
                    w.startObject("result", null);
                    value("domain", res.getDomain());
                    value("percent", res.getPercent());
                    w.endObject("result");
                }
                w.endArray();
            }
            if (bean.getRow() != null && bean.getRow().length > 0) {
                w.startArray();
                for (BusinessDomainBean.BusinessDomainRowItemBean item : bean.getRow()) {
                    w.startObject("feature", null);
                    value("name", item.getName());
                    value("value", item.getValue());
                    w.endObject("feature");
                }
                w.endArray();
            }
            w.endObject("businessDomain");
        }

        private void exportAIFeatures(AIFeaturesBean bean) throws IOException {
            w.startObject("aiFeatures", null);
            w.startArray();
            for (Map.Entry<String, String> me : bean.getFeatures().entrySet()) {
                w.startObject("feature", null);
                value("name", me.getKey());
                value("value", me.getValue());
                w.endObject("feature");
            }
            w.endArray();
            w.endObject("aiFeatures");
        }

        private void exportDependency(DependencyBean bean) throws IOException {
            w.startObject("dependency", null);
            value("name", bean.getName());
            value("expression", bean.getExpression());
            value("column", bean.getColumn());
            value("countNull", bean.getCountNull());
            value("countUnique", bean.getCountUnique());
            value("countNonUnique", bean.getCountNonUnique());
            value("countNonUniqueRecs", bean.getCountNonUniqueRecs());
            if (bean.getTargets() != null && bean.getTargets().length > 0) {
                w.startArray();
                for (DependencyTargetBean t : bean.getTargets()) {
                    w.startObject("target", null);
                    value("expression", t.getExpression());
                    value("column", t.getColumn());
                    value("threshold", t.getThreshold());
                    value("dependentValues", t.getDependentValues());
                    value("dependentRecords", t.getDependentRecords());
                    value("dependentNullValues", t.getDependentNullValues());
                    value("dependentNullRecords", t.getDependentNullRecords());
                    value("violateValues", t.getViolateValues());
                    value("violateRecords", t.getViolateRecords());
                    w.endObject("target");
                }
                w.endArray();
            }
            w.endObject("dependency");
        }

        private void exportRollUp(RollUpBean bean) throws IOException {
            w.startObject("rollUp", null);
            value("name", bean.getName());
            value("expression", bean.getExpression());
            value("column", bean.getColumn());
            value("valueType", bean.getValueType());
            if (bean.getItems() != null && bean.getItems().length > 0) {
                w.startArray();
                for (RollUpItemBean item : bean.getItems()) {
                    w.startObject("item", null);
                    value("value", item.getValue());
                    Object result = expandSections ? model.getSectionBean(item.getResultSectionId()) : null;
                    if (result instanceof ResultBean) {
                        exportResult("result", (ResultBean) result);
                    } else {
                        value("resultSectionId", item.getResultSectionId());
                    }
                    if (item.getRollUp() != null) {
                        exportRollUp(item.getRollUp());
                    }
                    w.endObject("item");
                }
                w.endArray();
            }
            w.endObject("rollUp");
        }

        private void exportFkAnalysis(FkAnalyseBean bean) throws IOException {
            w.startObject("fkAnalysis", null);
            value("name", bean.getName());
            exportFkPart("left", bean.getLeft());
            exportFkPart("right", bean.getRight());
            if (bean.getCounts() != null && bean.getCounts().length > 0) {
                // JSON has no arrays of arrays here, so every row is an object holding its counts
                w.startArray();
                for (FkAnalyseCountBean[] row : bean.getCounts()) {
                    w.startObject("row", null);
                    if (row.length > 0) {
                        w.startArray();
                        for (FkAnalyseCountBean c : row) {
                            w.startObject("count", null);
                            value("indicator", c.getIndicator());
                            value("keys", c.getKeys());
                            value("leftRecords", c.getLeftRecords());
                            value("rightRecords", c.getRightRecords());
                            w.endObject("count");
                        }
                        w.endArray();
                    }
                    w.endObject("row");
                }
                w.endArray();
            }
            w.endObject("fkAnalysis");
        }

        private void exportFkPart(String name, FkAnalysePartBean bean) throws IOException {
            if (bean == null) {
                return;
            }
            w.startObject(name, null);
            value("name", bean.getName());
            value("expression", bean.getExpression());
            value("column", bean.getColumn());
            value("indicatorColumn", bean.getIndicatorColumn());
            w.endObject(name);
        }

        private void drillDownIndex(long index) throws IOException {
            if (index >= 0) {
                value("drillDownIndex", index);
            }
        }

        private void values(String name, String[] values) throws IOException {
            if (values == null || values.length == 0) {
                return;
            }
            w.startArray();
            for (String v : values) {
                value(name, v);
            }
            w.endArray();
        }

        private void value(String name, String value) throws IOException {
            if (value != null) {
                w.startObject(name, null).value(value).endObject(name);
            }
        }

        private void value(String name, Enum<?> value) throws IOException {
            if (value != null) {
                w.startObject(name, null).value(value.name()).endObject(name);
            }
        }

        private void value(String name, Number value) throws IOException {
            if (value != null) {
                w.startObject(name, null).value(value).endObject(name);
            }
        }

        private void value(String name, long value) throws IOException {
            w.startObject(name, null).value(value).endObject(name);
        }

        private void value(String name, boolean value) throws IOException {
            w.startObject(name, null).value(value).endObject(name);
        }
    }
}
