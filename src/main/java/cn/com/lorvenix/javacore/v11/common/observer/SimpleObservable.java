/*
 * Keeps each observer together with the event IDs it asked for, and calls onNotify on observers
 * whose set holds the event. Registration changes lock the listeners map. notify collects matches
 * under that lock and calls them after releasing it, so a callback can add or remove listeners
 * without ConcurrentModificationException.
 */
package cn.com.lorvenix.javacore.v11.common.observer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 按事件ID分发通知的被观察者，线程安全，监听者可在分发中移除自己
 */
public class SimpleObservable {
	/**
	 * LinkedHashMap keeps insertion order, so observers are called in the order they were first
	 * added.
	 */
	private final LinkedHashMap<Observer, Set<Integer>> listeners = new LinkedHashMap<Observer, Set<Integer>>();

	/** 再次添加同一监听者时合并其事件 */
	public void addListener(Observer l, int... events) {
		synchronized (listeners) {
			Set<Integer> set = listeners.get(l);
			if (set == null) {
				set = new HashSet<Integer>();
				listeners.put(l, set);
			}
			for (int event : events) {
				set.add(event);
			}
		}
	}

	public void removeListener(Observer l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public void notify(int event, Object... args) {
		ArrayList<Observer> targets = new ArrayList<Observer>();
		synchronized (listeners) {
			for (Map.Entry<Observer, Set<Integer>> entry : listeners.entrySet()) {
				if (entry.getValue().contains(event)) {
					targets.add(entry.getKey());
				}
			}
		}
		for (Observer l : targets) {
			l.onNotify(this, event, args);
		}
	}
}
