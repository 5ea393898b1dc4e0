/*
 * Accumulates the frequency table of one column, with optional range settings, a mask name, items
 * and a section id, and builds a frequency bean in getBean. The range settings decide whether
 * items are written as from-to intervals or as single values. A non-negative section id replaces
 * the inline items with a section reference.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.model.IValueConvertor;
import com.garnolor.profiling.results.model.RangeIntervalUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FrequencyResult extends ProfilingResult<FrequencyBean> {
    private final String column;
    private final DataTypeEnum valueType;

    private final long totalCount;
    private final long nullsCount;
    /**
     * The item count is set separately and written as is; it need not match the number of added
     * items.
     */
    private long itemsCount = 0L;

    private Integer rangeInterval = null;
    private RangeIntervalUnit rangeIntervalUnit = null;
    private Integer rangeCount = null;
    private Object rangeFrom = null;
    private Object rangeTo = null;
    private String maskName = null;

    /**
     * -1 means no section, so the items are written into the bean itself.
     */
    private int sectionId = -1;

    private final Collection<FrequencyResultItem> items = new ArrayList<>();

    public FrequencyResult(String column, DataTypeEnum valueType, long totalCount, long nullsCount) {
        this.column = column;
        this.valueType = valueType;
        this.totalCount = totalCount;
        this.nullsCount = nullsCount;
    }

    public void setItemsCount(long itemsCount) {
        this.itemsCount = itemsCount;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setRangeCount(Integer rangeCount) {
        this.rangeCount = rangeCount;
    }

    public void setRangeFrom(Object rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public void setRangeTo(Object rangeTo) {
        this.rangeTo = rangeTo;
    }

    public void setRangeInterval(Integer rangeInterval) {
        this.rangeInterval = rangeInterval;
    }

    public void setRangeIntervalUnit(RangeIntervalUnit rangeIntervalUnit) {
        this.rangeIntervalUnit = rangeIntervalUnit;
    }

    public void addItem(FrequencyResultItem item) {
        items.add(item);
    }

    @Override
    public FrequencyBean getBean() {
        // The serializer and value convertor are chosen by the column's value type and are shared
        // by the range bounds and every item.
        IStringSerializer ss = ProfilingUtil.getStringSerializerForType(valueType);
        IValueConvertor vc = ProfilingUtil.getResultValueConvertor(valueType);

        FrequencyBean bean = new FrequencyBean();
        bean.setColumn(column);
        bean.setTotalCount(totalCount);
        bean.setNullsCount(nullsCount);
        bean.setValueType(ResultTypeUtil.toProfileColumnType(valueType));
        bean.setMaskName(maskName);

        boolean ranged = false;
        // A range interval on its own is enough to make the result ranged.
        if (rangeInterval != null) {
            bean.setRangeInterval(rangeInterval);
            bean.setRangeIntervalUnit(rangeIntervalUnit);
            ranged = true;
        }
        // A non-null range count is always written, but it makes the result ranged only when both
        // bounds are set. If either bound is missing, neither bound is written.
        if (rangeCount != null) {
            bean.setRangeCount(rangeCount);
            if ((rangeFrom != null) && (rangeTo != null)) {
                bean.setRangeFrom(ss.serialize(rangeFrom));
                bean.setRangeTo(ss.serialize(rangeTo));
                ranged = true;
            }
        }

        bean.setItemCount(itemsCount);
        // With a non-negative section id only the id is written, and the collected items are left
        // out of the bean.
        if (sectionId < 0) {
            FrequencyItemBean[] bns = new FrequencyItemBean[items.size()];
            Iterator<FrequencyResultItem> it = items.iterator();
            for (int i = 0; it.hasNext(); i++) {
                FrequencyResultItem item = it.next();
                bns[i] = createItemBean(item, vc, ss, ranged);
            }
            bean.setItems(bns);
        } else {
            bean.setSectionId(sectionId);
        }
        return bean;
    }


    private static FrequencyItemBean createItemBean(FrequencyResultItem item, IValueConvertor vc, IStringSerializer ss, boolean ranged) {
        FrequencyItemBean bean = new FrequencyItemBean();
        bean.setCount(item.getCount());
        // Ranged items write both bounds, serialized directly. Otherwise only the from value is
        // written, first converted with toInternal and then serialized, and the to value stays
        // unset.
        if (ranged) {
            bean.setFrom(ss.serialize(item.getFrom()));
            bean.setTo(ss.serialize(item.getTo()));
        } else {
            bean.setFrom(ss.serialize(vc.toInternal(item.getFrom())));
        }
        return bean;
    }
}
