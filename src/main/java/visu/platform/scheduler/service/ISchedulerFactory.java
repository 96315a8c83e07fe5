/*
 * Supplies Quartz Scheduler instances, either the default one or one looked up by name.
 */
package visu.platform.scheduler.service;

import org.quartz.Scheduler;

public interface ISchedulerFactory {

	Scheduler providerScheduler();

	Scheduler providerScheduler(String schedulerName);
}
