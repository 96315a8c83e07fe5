package visu.platform;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the visu platform server: the Spring context of applicationContext.xml creates the store, the services and
 * the Hessian endpoint of the published services, and the start hooks of the beans set the timers going.
 */
public class VisuServer {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		context.registerShutdownHook();
		System.out.println("visu platform server started");
	}
}
