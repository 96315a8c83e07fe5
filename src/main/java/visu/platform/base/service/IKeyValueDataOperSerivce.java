package visu.platform.base.service;

import java.util.List;

/**
 * Values come back as raw byte arrays, looked up within a named store.
 */
public interface IKeyValueDataOperSerivce {

	/**
	 * 根据传入的storeName和keys获取所对应的value数组
	 * @param storeName
	 * @param keys
	 * @return
	 */
	List<byte[]> getMultiValue(String storeName, List<String> keys);

	/**
	 * 根据传入的storeName和key定位到唯一的value
	 * @param storeName
	 * @param key
	 * @return
	 */
	byte[] getValue(String storeName, String key);
}
