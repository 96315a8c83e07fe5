/*
 * Runs a data synchronization that takes no arguments and returns nothing.
 */
package visu.platform.base.service;

public interface ISyncDataService {
    public void syncData();
}
