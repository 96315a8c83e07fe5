// Stand-in for the techstar framework (com.techstar.framework.core.instance.IDictionaryManager):
// entities that fill their dictionary names/codes and parsed XML after they are loaded.
package com.techstar.framework.core.instance;

public interface IDictionaryManager {
	void initDictionary();
}
