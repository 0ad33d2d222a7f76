/*
 * Keeps an ordered, mutable list of Pair values in an ArrayList. The add methods return this, so
 * calls can be chained. toList, iterator and getPair hand out the backing list or its elements
 * directly, so changes made through them alter this PairList.
 */
package kd.epm.epbs.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 二元组列表
 */
public class PairList<W, O> implements Iterable<Pair<W, O>>, Serializable {

	private static final long serialVersionUID = 1L;
	private List<Pair<W,O>> pairs = new ArrayList<>();
	
	public PairList<W,O> addPair(W w,O o){
		pairs.add(Pair.onePair(w, o));
		return this;
	}
	
	public PairList<W,O> add(Pair<W,O> p){
		pairs.add(p);
		return this;
	}
	
	public PairList<W,O> addAll(int index,List<Pair<W,O>> p){
		pairs.addAll(index, p);
		return this;
	}
	
	public PairList<W,O> addAll(List<Pair<W,O>> p){
		pairs.addAll(p);
		return this;
	}
	
	public void clear(){
		pairs.clear();
	}

	@Override
	public Iterator<Pair<W, O>> iterator() {
		return pairs.iterator();
	}

	public List<Pair<W,O>> toList(){
		return pairs;
	}
	
	public Pair<W,O> getPair(int index){
		return pairs.get(index);
	}
	
	public int size(){
		return pairs.size();
	}
	
	public void replace(Pair<W,O> old, Pair<W,O> newVal){
		// Every element that equals old under Pair's equals is replaced, not just the first;
		// contains relies on the same equality.
		Collections.replaceAll(pairs, old, newVal);
	}

	@Override
	public String toString() {
		return Arrays.toString(pairs.toArray());
	}
	
	public static <W,O> PairList<W, O> newWithParam(W w, O o) {
		PairList<W, O> pairs = new PairList<W, O>();
		pairs.addPair(w, o);
		return pairs;
	}

	public boolean contains(Pair p) {
		return pairs.contains(p);
	}
}
