// Stand-in for the techstar framework (com.techstar.framework.core.instance.IAfterInstanced):
// entities that write their in-memory state into persistent columns before they are saved.
package com.techstar.framework.core.instance;

public interface IAfterInstanced {
	void doAfter();
}
