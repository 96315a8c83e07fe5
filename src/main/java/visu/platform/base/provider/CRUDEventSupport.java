/*
 * Lazily created singleton that passes CRUD events to its listeners. On first creation it
 * registers the iTimingGatherService service from ServiceLocator as a listener. Each fire method
 * calls the matching handler of every listener directly on the calling thread, and does nothing
 * when there are no listeners.
 */
package visu.platform.base.provider;

import com.techstar.framework.core.service.ServiceLocator;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.event.AbstractEventSupport;

public class CRUDEventSupport extends AbstractEventSupport<ICRUDListener> {
	
	private static CRUDEventSupport support=null;
	/**
	 * 单例方法
	 * @return
	 */
	public static synchronized CRUDEventSupport getInstance(){
		// Synchronized, so concurrent first calls create one instance and register the timing
		// listener once.
		if(support==null){
			support=new CRUDEventSupport();
			ICRUDListener timing = 
			(ICRUDListener)ServiceLocator.getInstance().getService("iTimingGatherService");
			support.addEventListener(timing);
		}
		return support;
	}
	
	/**
	 * 通知观察者更新
	 */
	public void fireSaveOrUpdate(Object entity)
	{
		if(CollectionUtils.isNotEmpty(this.getEventListeners())){
			for (final ICRUDListener listener : this.getEventListeners()){
				// A new event is built for each listener, so listeners never share an event
				// instance.
				SaveOrUpdateEvent event=new SaveOrUpdateEvent(entity);
				listener.handleSaveOrUpdate(event);
			}	
		}
	}
	/**
	 * 通知观察者新建
	 */
	public void fireSave(Object entity)
	{
		if(CollectionUtils.isNotEmpty(this.getEventListeners())){
			for (final ICRUDListener listener : this.getEventListeners()){
				SaveEvent event=new SaveEvent(entity);
				listener.handleSave(event);
			}
		}
	}
	/**
	 * 通知删除
	 */
	public void fireDelete(CRUDeleteInfo info)
	{
		if(CollectionUtils.isNotEmpty(this.getEventListeners())){
			for (final ICRUDListener listener : this.getEventListeners()){
				DeleteEvent event=new DeleteEvent(info);
				listener.handleDelete(event);
			}
		}
	}
}
