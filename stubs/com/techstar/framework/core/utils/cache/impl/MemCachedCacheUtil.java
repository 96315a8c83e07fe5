// Stand-in for the techstar framework: memcached cache over the spymemcached client, on the servers of the setting
// memcached.servers (space-separated host:port, default 127.0.0.1:11211). Keys are listed with memcached's
// "lru_crawler metadump all", which spymemcached has no call for.
package com.techstar.framework.core.utils.cache.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;

import com.techstar.framework.core.support.ConfigurationHelper;
import com.techstar.framework.core.utils.cache.CacheUtil;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStats;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsItems;
import com.techstar.framework.core.utils.cache.impl.bean.MemcacheStatsSlab;

public class MemCachedCacheUtil implements CacheUtil {

	/** Longest relative expiry memcached takes in seconds; longer ones are given as a Unix time. */
	private static final int MAX_RELATIVE_EXPIRY = 30 * 24 * 3600;

	private final List<InetSocketAddress> servers;

	private final MemcachedClient client;

	public MemCachedCacheUtil() {
		String setting = ConfigurationHelper.getConfigInfo("memcached.servers");
		servers = AddrUtil.getAddresses(setting == null || setting.trim().length() == 0 ? "127.0.0.1:11211" : setting.trim());
		try {
			client = new MemcachedClient(new ConnectionFactoryBuilder().setDaemon(true).build(), servers);
		} catch (Exception e) {
			throw new IllegalStateException("memcached client can't be made for " + servers, e);
		}
	}

	public Object get(Object key) {
		return client.get(String.valueOf(key));
	}

	public void put(String key, Object value) {
		done(client.set(key, 0, value));
	}

	public void put(String key, Object value, long expiryMillis) {
		int seconds = (int) Math.max(1, (expiryMillis + 999) / 1000);
		if (seconds > MAX_RELATIVE_EXPIRY) {
			seconds = (int) (System.currentTimeMillis() / 1000 + seconds);
		}
		done(client.set(key, seconds, value));
	}

	public void remove(Object key) {
		done(client.delete(String.valueOf(key)));
	}

	public void clear() {
		done(client.flush());
	}

	public Set getKeys() {
		Set<String> keys = new HashSet<String>();
		for (Map<String, String> server : metadump().values()) {
			keys.addAll(server.keySet());
		}
		return keys;
	}

	public MemcacheStats[] stats() {
		Map<SocketAddress, Map<String, String>> all = client.getStats();
		List<MemcacheStats> result = new ArrayList<MemcacheStats>();
		for (Map.Entry<SocketAddress, Map<String, String>> e : all.entrySet()) {
			result.add(new MemcacheStats(String.valueOf(e.getKey()), e.getValue()));
		}
		return result.toArray(new MemcacheStats[result.size()]);
	}

	public MemcacheStatsItems[] statsItems() {
		return statsItems(null, Integer.MAX_VALUE);
	}

	public MemcacheStatsSlab[] statsSlabs() {
		Map<SocketAddress, Map<String, String>> all = client.getStats("slabs");
		List<MemcacheStatsSlab> result = new ArrayList<MemcacheStatsSlab>();
		for (Map.Entry<SocketAddress, Map<String, String>> e : all.entrySet()) {
			result.add(new MemcacheStatsSlab(String.valueOf(e.getKey()), e.getValue()));
		}
		return result.toArray(new MemcacheStatsSlab[result.size()]);
	}

	/** One entry per server: key -> the rest of its metadump line (exp, la, cas, fetch, cls, size). */
	public MemcacheStatsItems[] statsItems(String likeKey, int topSize) {
		List<MemcacheStatsItems> result = new ArrayList<MemcacheStatsItems>();
		for (Map.Entry<String, Map<String, String>> e : metadump().entrySet()) {
			Map<String, String> items = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> item : e.getValue().entrySet()) {
				if (items.size() >= topSize) {
					break;
				}
				if (likeKey == null || item.getKey().contains(likeKey)) {
					items.put(item.getKey(), item.getValue());
				}
			}
			result.add(new MemcacheStatsItems(e.getKey(), items));
		}
		return result.toArray(new MemcacheStatsItems[result.size()]);
	}

	/** Every server's live keys, from "lru_crawler metadump all". */
	private Map<String, Map<String, String>> metadump() {
		Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
		for (InetSocketAddress server : servers) {
			Map<String, String> items = new LinkedHashMap<String, String>();
			Socket socket = new Socket();
			try {
				socket.connect(server, 5000);
				socket.setSoTimeout(30000);
				OutputStream out = socket.getOutputStream();
				out.write("lru_crawler metadump all\r\n".getBytes("US-ASCII"));
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
				String line;
				while ((line = in.readLine()) != null && !"END".equals(line)) {
					if (line.startsWith("ERROR") || line.startsWith("CLIENT_ERROR") || line.startsWith("SERVER_ERROR")) {
						throw new IllegalStateException("memcached " + server + " can't list its keys: " + line);
					}
					if (line.startsWith("key=")) {
						int space = line.indexOf(' ');
						String key = URLDecoder.decode(line.substring(4, space < 0 ? line.length() : space), "UTF-8");
						items.put(key, space < 0 ? "" : line.substring(space + 1));
					}
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException("memcached " + server + " can't be reached", e);
			} finally {
				try {
					socket.close();
				} catch (java.io.IOException ignored) {
				}
			}
			result.put(String.valueOf(server), items);
		}
		return result;
	}

	/** Waits for a write, so that a read after it sees it. */
	private static void done(java.util.concurrent.Future<Boolean> f) {
		try {
			f.get();
		} catch (Exception e) {
			throw new IllegalStateException("memcached write failed", e);
		}
	}
}
