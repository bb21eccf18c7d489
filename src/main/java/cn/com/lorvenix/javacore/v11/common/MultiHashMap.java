/*
 * Maps each key to a list of values and creates a CopyOnWriteArrayList the first time a key
 * receives a value; every method synchronizes on the instance.
 */
package cn.com.lorvenix.javacore.v11.common;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个key对应多个value的HashMap，线程安全
 */
public class MultiHashMap<K, V> {
	private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	/** 返回key对应的列表本身，没有时返回null */
	public synchronized List<V> get(Object key) {
		// The returned list is the live one, so a caller can iterate it while put appends, because
		// copy-on-write iteration works on a snapshot.
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new CopyOnWriteArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	public synchronized List<V> remove(Object key) {
		return map.remove(key);
	}
}
