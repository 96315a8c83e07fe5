// Stand-in for the techstar framework (com.techstar.framework.components.crud.CRUDConstants).
package com.techstar.framework.components.crud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;

import com.techstar.framework.core.service.ServiceLocator;

public class CRUDConstants {

	/** Bean names of the configured session factories; each is valid for ChangeDataBaseHolder.setDataBaseFlag. */
	public static List<String> getSessionFactoryNames() {
		ApplicationContext ctx = ServiceLocator.getContext();
		if (ctx == null) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(ctx.getBeanNamesForType(SessionFactory.class)));
	}
}
