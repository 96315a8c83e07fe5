package visu.platform.base.notification.support;

import com.techstar.framework.core.service.ServiceLocator;

import java.util.Map;

import org.springframework.context.ApplicationContext;

import visu.platform.base.notification.SubjectPublisher;

/**
 * Gives the publisher that CRUD changes are handed to. The default publisher is the Spring bean
 * implementing SubjectPublisher; with none defined (or no context yet) it is null and nothing is
 * published.
 */
public class NotifyHandler {

	private static NotifyHandler handler = new NotifyHandler();

	private NotifyHandler() {
	}

	public static NotifyHandler getInstance() {
		return handler;
	}

	public SubjectPublisher getDefaultSubjectPublisher() {
		ApplicationContext context = ServiceLocator.getContext();
		if (context == null) {
			return null;
		}
		Map<String, SubjectPublisher> publishers = context.getBeansOfType(SubjectPublisher.class);
		if (publishers.isEmpty()) {
			return null;
		}
		return publishers.values().iterator().next();
	}
}
