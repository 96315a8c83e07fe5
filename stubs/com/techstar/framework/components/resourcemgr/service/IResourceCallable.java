// Stand-in for the framework's callback of ThreadLinearProcessResource
// (com.techstar.framework.components.resourcemgr.service.IResourceCallable).
package com.techstar.framework.components.resourcemgr.service;

public interface IResourceCallable {
	void processResourceById(String id);
}
