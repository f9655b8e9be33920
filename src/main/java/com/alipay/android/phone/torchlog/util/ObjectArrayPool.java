/*
 * Hands out objects under a private lock: acquire removes and returns the first cached item, or
 * falls back to the subclass's create when the cache is empty.
 */
package com.alipay.android.phone.torchlog.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象池
 *
 */
public abstract class ObjectArrayPool<T> {
	// 用来取集合的对象
	private final Object lock = new Object();
	private int poolSize = 10;
	// 保存集合的集合
	private List<T> cache = null;

	public ObjectArrayPool() {
		cache = new ArrayList<T>(poolSize);
	}


	public final T acquire() {
		synchronized (this.lock) {
			if (cache.isEmpty()) {
				return create();
			} else {
				return cache.remove(0);
			}
		}
	}
	
	public abstract T create();
}
