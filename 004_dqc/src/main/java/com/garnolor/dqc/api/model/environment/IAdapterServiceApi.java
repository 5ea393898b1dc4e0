/*
 * Describes an adapter service: the record format of its responses and the columns it uses for
 * mapping.
 */
package com.garnolor.dqc.api.model.environment;

import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;

public interface IAdapterServiceApi {

    IRecordFormatApi getResponseRecordFormat();

    IColumnInfoApi[] getMappingColumns();
}
