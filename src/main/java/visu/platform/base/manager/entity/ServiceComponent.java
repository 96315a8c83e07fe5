package visu.platform.base.manager.entity;

import java.io.Serializable;

import visu.platform.base.manager.activator.AbstractServiceComponentActivator;
import visu.platform.base.manager.util.ServiceComponentUtil;

/**
 * A registered service component: its name (e.g. "iTimingGatherService"), the activator that
 * starts and stops it, and its state. Components are equal when their names are equal, so a name
 * can be registered only once. It is returned by the published manage service; the activator is
 * a local bean and is not serialized: an object without it (as after a trip to a client) takes the
 * activator registered under its name.
 */
public class ServiceComponent implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private transient AbstractServiceComponentActivator component;
	private boolean started;
	private boolean registed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AbstractServiceComponentActivator getComponent() {
		if (component == null) {
			ServiceComponent registered = ServiceComponentUtil.getServiceComponent(name);
			component = registered == null ? null : registered.component;
		}
		return component;
	}

	public void setComponent(AbstractServiceComponentActivator component) {
		this.component = component;
	}

	public boolean getStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean getRegisted() {
		return registed;
	}

	public void setRegisted(boolean registed) {
		this.registed = registed;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ServiceComponent)) {
			return false;
		}
		String other = ((ServiceComponent) obj).name;
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
