/*
 * Reads, saves or updates, and deletes two kinds of settings, SystemEnvironment and
 * SystemVariable2Front. Each kind has the same four operations: list all, list by ids, and batch
 * save and batch delete that report a boolean result.
 */
package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.SystemEnvironment;
import visu.platform.base.entity.SystemVariable2Front;

public interface ISystemEnvironmentService {
	public List<SystemEnvironment> queryAllSystemEnvironment();
	public List<SystemEnvironment> querySystemEnvironment(List<String> ids);
	public boolean saveOrUpdateSystemEnvironment(List<SystemEnvironment> environments);
	public boolean delSystemEnvironment(List<SystemEnvironment> environments);
	
	public List<SystemVariable2Front> queryAllSystemVariable();
	public List<SystemVariable2Front> querySystemVariable(List<String> ids);
	public boolean saveOrUpdateSystemVariable(List<SystemVariable2Front> variables);
	public boolean delSystemVariable(List<SystemVariable2Front> variables);
	
}
