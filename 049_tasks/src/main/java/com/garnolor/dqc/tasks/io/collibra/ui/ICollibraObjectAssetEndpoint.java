/*
 * Asset endpoint contract: name and parent filters plus type filters and a community filter.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

public interface ICollibraObjectAssetEndpoint extends ICollibraObjectNameEndpoint {
	 public void setFiltersByTypes(final String[] typeIds);
     public void addFilterByType(final String type);
     public void setFilterByCommunityId(final String communityId);
}
