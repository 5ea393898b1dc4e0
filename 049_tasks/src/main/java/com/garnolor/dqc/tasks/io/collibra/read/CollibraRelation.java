package com.garnolor.dqc.tasks.io.collibra.read;

/**
 * A relation between two Collibra assets as read from the relations endpoint.
 */
public class CollibraRelation {

	private String id;
	/**
	 * Id of the asset the relation starts from; targetId holds the asset at its other end.
	 */
	private String sourceId;
	private String targetId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}
