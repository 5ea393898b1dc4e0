/*
 * Collects the item results of one domain analysis and turns them into a domain bean, keeping a
 * suggested type alongside them.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.DomainBean;
import com.garnolor.profiling.results.bean.DomainItemBean;

public class DomainResult extends ProfilingResult<DomainBean> {
    private final DomainResultItem[] items;
    private final String suggestType;

    public DomainResult(DomainResultItem[] items, String suggestType) {
        this.items = items;
        this.suggestType = suggestType;
    }

    @Override
    public DomainBean getBean() {
        DomainBean bean = new DomainBean();
        // Item beans keep the order of the items array. The suggested type is not put into the
        // bean and can be read only through getSuggestType.
        DomainItemBean[] dibs = new DomainItemBean[items.length];
        for (int i = 0; i < dibs.length; i++) {
            dibs[i] = items[i].getBean();
        }
        bean.setItems(dibs);
        return bean;
    }

    public String getSuggestType() { return suggestType; }
}
