/*
 * Declares a one-method callback whose call takes and returns nothing.
 */
package visu.platform.base.dao;

public interface ICallProduce {
	void call();
}
