/*
 * Produces push content as a raw byte array and takes no arguments.
 */
package visu.platform.base.service;

public interface IPodDataService {
	public byte[] pushContent();
}
