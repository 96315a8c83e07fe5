/*
 * Hands out one ReentrantLock per key, created on first request and kept afterwards, so every
 * caller using the same key shares one lock.
 */
package visu.platform.base.support;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可重入锁助手
 */
public class ReentrantLockHelper {	
	private static Map<String,ReentrantLock> shareLocks = new HashMap<String,ReentrantLock>();
	
	public static synchronized ReentrantLock getShareLock(String key){
		if(!shareLocks.containsKey(key)){
			ReentrantLock lock = new ReentrantLock();
			shareLocks.put(key,lock);
		}
		return shareLocks.get(key);
	}
}
