package com.garnolor.dqc.tasks.common.group;

import java.util.Collection;

/**
 * Rozhraní resolveru, registruje řešení pro každý záznam a vrací připravenou skupinu.<br>
 * Pro skupinu je nutno rozlišit několik stavů:
 * <ul>
 * <li>je plná, ještě se bude plnit
 * <li>bude obsahovat jenom 1 prvek
 * <li>je plná, více než 1 prvek
 * </ul>
 * 
 * @param <E> Typ prvků
 */
public interface IGroupResolver<E> {

	/**
	 * Group returned when its members are registered. Members are registered by repeated calls of
	 * <code>register</code> until the group is complete (<code>isComplete()</code> is <code>true</code>). This way
	 * a member can either be part of some incomplete group or a single group.
	 */
	public interface IGroup<E> {
		/**
		 * Get the current size of the group.
		 * 
		 * @return current size
		 */
		public int size();

		/**
		 * Get the estimated size. For example, it could be a primary descriptor size.
		 * 
		 * @return estimated size of the group
		 */
		public int estimatedSize();

		/**
		 * Does the group have all its members?
		 * 
		 * @return true if group is complete
		 */
		public boolean isComplete();

		/**
		 * Get external storage for the group's members.
		 * 
		 * @return storage, or null if no storage is set
		 */
		public IGroupStore<E> getStore();

		/**
		 * Sets external storage for the group's members.
		 * 
		 * @param store external storage to set
		 */
		public void setStore(IGroupStore<E> store);
	};

	/**
	 * Special group representing a single member group.
	 */
	IGroup SINGLE_GROUP = new IGroup() {
		@Override
		public int size() {
			return 1;
		}

		public int estimatedSize() {
			return 1;
		}

		@Override
		public boolean isComplete() {
			return true;
		}

		@Override
		public IGroupStore getStore() {
			return null;
		}

		@Override
		public void setStore(IGroupStore store) {
		}
	};

	/**
	 * Register the member to some group.
	 * 
	 * @param item item to register
	 * @return group of the member; for single member/group can be {@link #SINGLE_GROUP} used
	 */
	public IGroup<E> register(E item);

	/**
	 * Dokonči sdružení a získej všechny stále nedokončené skupiny
	 * 
	 * @return kolekce nedokončených skupin
	 */
	public Collection<IGroup<E>> finishAndGetUnresolved();

	/**
	 * Vynuluj vše
	 */
	public void reset();
}
