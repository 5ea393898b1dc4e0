package com.garnolor.dqc.tasks.profiling.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * First X elements are stored in the list.
 * Next ones are inserted at random positions voiding previous stored value.
 * 
 * OPERATIONS addAll, addAll(i,e) and remove(i) are not supported 
 * 
 * 
 * */
public class RandomSampleList<E> implements List<E> {

	/** collected sample */
	private final List<E> sample = new ArrayList<E>();
	/** max size of list */
	private final int	maxSize;
	/** limit of try to change content of list  
	 * 
	 * if -1 then there is no limit 
	 * 
	 * WARNING the actual change from sample of MAXSIZE to MAXSIZE+1 already causes set action
	 * 
	 * */
	private final int	maxChanges;
	/** actual number of changes made to the content of sample */
	private int			changes;
	/** actual number of input items */
	private int			count;

	private final Random rnd;
	
	/**
	 * @param maxSampleSize
	 *            size of list
	 * @param maxChanges
	 *            maximum of those MAXCHANGE content of sample is not changed
	 */
	public RandomSampleList(int maxSampleSize, int maxChanges) {
		this.maxSize = maxSampleSize;
		this.maxChanges = maxChanges;
		changes = 0;
		count = 0;
		rnd = new Random();
	}

	public RandomSampleList(int maxSampleSize){
		this(maxSampleSize, -1);
	}
	
	@Override
	public boolean add(E e) {
		count++;
		// With maxChanges -1 there is no limit. Otherwise changes may reach maxChanges + 1,
		// because the check comes before the increment.
		if (changes <= maxChanges || maxChanges == -1) {
			if (sample.size() < maxSize){
				//  until sample is smaller than maximum size just put element there
				changes++;
				return sample.add(e);
			}
			else{
				//  after that replace (based on random algorithm) random value of sample by e
				int r = rnd.nextInt(count);
				if( r < maxSize){
					changes++;
					sample.set(r, e);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void add(int index, E element) {
		// An insert at or beyond maxSize is silently dropped; an insert below it can grow the
		// sample past maxSize.
		if (index < maxSize) {
			sample.add(index, element);
			changes++;
		}
	}

	@Override
	public int size() {
		return sample.size();
	}

	@Override
	public boolean isEmpty() {
		return sample.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return sample.contains(o);
	}

	@Override
	public Iterator<E> iterator() {
		return sample.iterator();
	}

	@Override
	public Object[] toArray() {
		return sample.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return sample.toArray(a);
	}

	@Override
	public boolean remove(Object o) {
		return sample.remove(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return sample.containsAll(c);
	}

	@Override
	/** addAll, addAll(e,i) is not supported */
	public boolean addAll(Collection<? extends E> c) {
		return false;
	}

	@Override
	/** addAll, addAll(e,i) is not supported */
	public boolean addAll(int index, Collection<? extends E> c) {
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return sample.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return sample.retainAll(c);
	}

	@Override
	public void clear() {
		sample.clear();
	}

	@Override
	public E get(int index) {
		return sample.get(index);
	}

	@Override
	public E set(int index, E element) {
		if (index < maxSize) {
			return sample.set(index, element);
		}
		return null;
	}

	@Override
	/** removal by index is not supported */
	public E remove(int index) {
		return null;
	}

	@Override
	public int indexOf(Object o) {
		return sample.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return sample.lastIndexOf(o);
	}

	@Override
	public ListIterator<E> listIterator() {
		return sample.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		return sample.listIterator(index);
	}

	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		return sample.subList(fromIndex, toIndex);
	}

}
