/*
 * Tracks override rules as a map from primary key to node. Child keys get a node holding their
 * rule, and parent keys of non-R->C rules get a node with no rule. During a pass, callers query
 * keys, hand over master and group records, mark keys unified or give them client ids, then call
 * finish to write every pending node through the client. setRules must run first to build the map,
 * and reset clears per-pass state but keeps the rules. finish resolves client ids recursively,
 * each child taking the id of its parent's node.
 */
package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MOProcessor extends MOProcessorBase {
	
	private final Map<String, Node> nodeMap = new HashMap<>();
	private IManualOverrideClient client;
	private MORule[] rules;
	/**
	 * True when setRules built no nodes; most queries then answer false without a lookup.
	 */
	private boolean empty;
	
	@Override
	public void setClient(IManualOverrideClient client) {
		this.client = client;
	}

	@Override
	public void reset() {
		Iterator<Node> it = nodeMap.values().iterator();
		while (it.hasNext()) {
			Node node = it.next();
			node.reset();
		}
	}
	
	@Override
	public boolean isOverrideParent(String pk) {
		if (empty) {
			return false;
		}
		// A rule-less node exists only for a key seen purely as a parent, because a child node
		// written by initNodeMap replaces a parent node for the same key.
		Node chn = nodeMap.get(pk);
		return (chn != null && chn.rule == null);
	}
	
	@Override
	public boolean isOverridenRecord(String pk) {
		if (empty) {
			return false;
		}
		Node chn = nodeMap.get(pk);
		return (chn != null && chn.rule != null && chn.rule.getType() != MORule.TYPE_C_PLUS_C);
	}
	
	@Override
	public void exportOverridenRecord(IUnifyRecord ur, long candidateId, long clientId) throws InterruptedException, IOException {
		// Expects a node with a rule for this key, as isOverridenRecord checks, and unlike the
		// queries it doesn't test empty.
		Node chn = nodeMap.get(ur.getPk());
		chn.candidateId = candidateId;
		chn.clientId = clientId;
		// An R->C record is written at once as its own survivor with role O, with a fresh client
		// id when none was given; other types keep the record as master for finish.
		if (chn.rule.getType() == MORule.TYPE_R_TO_C) {
			if (clientId == 0) {
				chn.clientId = client.nextId();
			}
			ur.setClientSurvival(true);
			client.outputRecord(ur, true, chn.candidateId, chn.clientId, "O", "O");
			chn.exported = true;
		} else {
			chn.master = ur;
		}
	}
	
	@Override
	public boolean isOverridenGroupRecord(String pk) {
		if (empty) {
			return false;
		}
		Node chn = nodeMap.get(pk);
		return (chn != null && chn.rule != null && chn.rule.getType() == MORule.TYPE_C_PLUS_C);
	}
	
	@Override
	public void exportOverridenGroupMaster(IUnifyRecord child, IUnifyRecord ur, long candidateId, long clientId) {
		Node chn = getGroupNodeAndRemap(child, ur);
		chn.candidateId = candidateId;
		chn.master = ur;
		chn.clientId = clientId;
	}
	
	@Override
	public void exportOverridenGroupRecord(IUnifyRecord child, IUnifyRecord ur) {
		Node chn = getGroupNodeAndRemap(child, ur);
		chn.recs.add(ur);
	}
	
	@Override
	public void setRules(MORule[] rules) {
		this.rules = rules;
		initNodeMap();
	}
	
	@Override
	public Set<String> getIdsToReunify() {
		Set<String> pkSet = new HashSet<>();
		// Repeats full passes until nothing changes, spreading the unified flag along child-parent
		// links both ways. Example: rules B:A and A:P with only B unified: visiting B marks A,
		// visiting A marks P in that pass or the next, and a final pass finds nothing new,
		// returning {A, P}.
		boolean again = !empty;
		while (again) {
			again = false;
			Iterator<Node> it = nodeMap.values().iterator();
			while (it.hasNext()) {
				Node node = it.next();
				MORule rule = node.rule;
				if (rule == null || rule.getType() == MORule.TYPE_R_TO_C) {
					continue;
				}
				Node pnode = nodeMap.get(rule.getParentKey());
				if (node.unified) {
					while (!pnode.unified) {
						pkSet.add(pnode.pk);
						pnode.unified = true; 
						again = true;
						rule = node.rule;
						if (rule == null || rule.getType() == MORule.TYPE_R_TO_C) {
							break;
						}
						pnode = nodeMap.get(rule.getParentKey());
					}
				} else if (pnode.unified) {
					pkSet.add(node.pk);
					node.unified = true;
					again = true;
				}
			}
		}
		return pkSet;
	}
	
	@Override
	public void setUnifiedId(String pk) {
		if (empty) {
			return;
		}
		Node node = nodeMap.get(pk);
		if (node != null) {
			node.unified = true;
		}
	}
	
	@Override
	public boolean setClientId(String pk, long clientId) {
		if (empty) {
			return false;
		}
		Node pn = nodeMap.get(pk);
		if (pn == null) {
			return false;
		}
		pn.clientId = clientId;
		pn.exported = true;
		// Marks the node exported so finish keeps this client id; returns true only for a key that
		// is purely a parent.
		return (pn.rule == null);
	}
	
	@Override
	public void finish() throws InterruptedException, IOException {
		if (empty) {
			return;
		}
		Iterator<Node> it = nodeMap.values().iterator();
		while (it.hasNext()) {
			Node chn = it.next();
			exportChild(chn);
		}
	}

	private void initNodeMap() {
		nodeMap.clear();
		for (int i = 0; i < rules.length; i++) {
			MORule rule = rules[i];
			// Only non-R->C rules add a parent node, and an existing node is kept; the child node
			// always overwrites, so a key that is both parent and child keeps its rule.
			if (rule.getType() != MORule.TYPE_R_TO_C && !nodeMap.containsKey(rule.getParentKey())) {
				putToMap(new Node(rule.getParentKey(), null));
			}
			putToMap(new Node(rule.getChildKey(), rule));
		}
		empty = (nodeMap.size() == 0);
	}
	
	private void putToMap(Node node) {
		nodeMap.put(node.pk, node);
	}
	
	private Node getGroupNodeAndRemap(IUnifyRecord child, IUnifyRecord ur) {
		Node chn = nodeMap.get(child.getPk());
		if (chn == null || chn.rule == null || chn.rule.getType() != MORule.TYPE_C_PLUS_C) {
			throw new IllegalStateException("Missing or invalid rule ?!");
		}
		if (child != ur) {
			String pk = ur.getPk();
			// Pointing the group record's own key at this node makes later lookups of that key
			// reach the same node and client id.
			if (nodeMap.containsKey(pk)) {
				nodeMap.put(pk, chn);	// another one may exist in another rule ...
			}
		}
		return chn;
	}
	
	private long exportChild(Node chn) throws InterruptedException, IOException {
		// exported also serves as the visited mark, so each node writes its records at most once
		// and a shared parent is resolved only once.
		if (chn.exported) {
			return chn.clientId;
		}
		if (chn.rule == null || chn.rule.getType() == MORule.TYPE_R_TO_C) {
			// client id is taken from the repository
			chn.clientId = client.getRepositoryClientId(chn.pk);
			chn.exported = true;
			return chn.clientId;
		}
		Node pn = nodeMap.get(chn.rule.getParentKey());
		if (pn == null) {
			throw new IllegalStateException("No parent ?!");
		}
		// Set before recursing, so a cycle of parent links returns the current clientId instead of
		// recursing forever.
		chn.exported = true;
		IUnifyRecord mur = chn.master;
		boolean selfParent;
		long clientId;
		// A node is its own parent when its parent key maps to it, as after a remap or a rule
		// whose child and parent keys are equal.
		if (chn == pn) {
			// self parent
			selfParent = true;
			clientId = (chn.clientId == 0) ? client.nextId() : chn.clientId;
		} else {
			selfParent = false;
			clientId = exportChild(pn);
		}
		if (mur != null) {
			String mRole, oRole;
			boolean clearSurvival;
			// A zero parent id makes the master the survivor, taking its own or a fresh id with
			// roles O and S. A self parent keeps O for both. Otherwise the master loses survival
			// and joins the parent's client as S.
			if (clientId == 0) {
				clearSurvival = false;
				mRole = "O";
				oRole = "S";
				clientId = (chn.clientId == 0) ? client.nextId() : chn.clientId;
			} else if (selfParent) {
				clearSurvival = false;
				mRole = "O";
				oRole = "O";
			} else {
				clearSurvival = true;
				mRole = "S";
				oRole = "O";
			}
			if (clearSurvival) {
				mur.setClientSurvival(false);
			}
			client.outputRecord(mur, selfParent, chn.candidateId, clientId, mRole, oRole);
			Iterator<IUnifyRecord> it = chn.recs.iterator();
			while (it.hasNext()) {
				IUnifyRecord ur = it.next();
				if (clearSurvival) {
					ur.setClientSurvival(false);
				}
				// Group records always go out with role S, under the master's client id and
				// candidate id.
				client.outputRecord(ur, false, chn.candidateId, clientId, "S", oRole);
			}
		}
		chn.clientId = clientId;
		return chn.clientId;
	}
		
	/**
	 * Per-key state: the rule is fixed by setRules, while the other fields are filled during a
	 * pass and cleared by reset.
	 */
	private static class Node {
		
		private final String pk;
		private final MORule rule;
		private final List<IUnifyRecord> recs;

		private long candidateId = 0;
		private long clientId = 0;
		private IUnifyRecord master = null;
		private boolean exported = false;
		private boolean unified = false;

		private Node(String pk, MORule rule) {
			this.pk = pk;
			this.rule = rule;
			this.recs = new ArrayList<>();
		}

		private void reset() {
			recs.clear();
			candidateId = 0;
			clientId = 0;
			master = null;
			exported = false;
			unified = false;
		}
		
	}

}
