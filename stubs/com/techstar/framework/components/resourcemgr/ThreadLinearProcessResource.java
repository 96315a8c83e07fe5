// Stand-in for the framework's com.techstar.framework.components.resourcemgr.ThreadLinearProcessResource:
// runs a callback for every resource id on a small thread pool and returns when all are done.
package com.techstar.framework.components.resourcemgr;

import com.techstar.framework.components.resourcemgr.service.IResourceCallable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadLinearProcessResource {
	private static final int THREADS = 4;

	private final List<String> ids;
	private boolean needGet;

	public ThreadLinearProcessResource(List<String> ids) {
		this.ids = ids;
	}

	/** When true, the first failure of a callback is thrown (after all ids are done); otherwise it is only printed. */
	public void setNeedGet(boolean needGet) {
		this.needGet = needGet;
	}

	public void processThreads(final IResourceCallable callable) throws ExecutionException, InterruptedException {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		ExecutorService pool = Executors.newFixedThreadPool(Math.min(THREADS, ids.size()));
		try {
			List<Future<?>> futures = new ArrayList<Future<?>>();
			for (final String id : ids) {
				futures.add(pool.submit(new Runnable() {
					public void run() {
						callable.processResourceById(id);
					}
				}));
			}
			// A failure for one id does not stop the others: every future is waited for.
			ExecutionException first = null;
			for (Future<?> future : futures) {
				try {
					future.get();
				} catch (ExecutionException e) {
					if (needGet && first == null) {
						first = e;
					} else {
						e.printStackTrace();
					}
				}
			}
			if (first != null) {
				throw first;
			}
		} finally {
			pool.shutdown();
		}
	}
}
