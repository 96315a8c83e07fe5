/*
 * Hands out Quartz schedulers from one StdSchedulerFactory, which is created when Spring
 * initialises the bean, and rethrows checked SchedulerException as RuntimeException.
 */
package visu.platform.scheduler.service.impl;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import visu.platform.scheduler.service.ISchedulerFactory;

@Component("iDefaultSchedulerFactory")
public class DefaultSchedulerFactory implements ISchedulerFactory, InitializingBean {
	private StdSchedulerFactory factory;

	@Override
	public Scheduler providerScheduler() {
		try {
			return this.factory.getScheduler();
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Scheduler providerScheduler(String schedulerName) {
		try {
			return this.factory.getScheduler(schedulerName);
		} catch (SchedulerException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The factory only exists after Spring calls this, so calling providerScheduler before
	 * initialisation would reach a null field.
	 */
	public void afterPropertiesSet() throws Exception {
		this.factory = new StdSchedulerFactory();
	}
}
