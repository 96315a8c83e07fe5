/*
 * Deep-copies objects by writing them with Hessian into an in-memory byte array and reading them
 * back, so nested objects are copied as well instead of shared. The three copy methods differ only
 * in how the read side learns the result type: none, an explicit target class, or a generic type.
 * For the generic type, the type is registered with GenericTypeUtil before writing and cleared
 * afterwards. In the copy methods a checked IOException becomes a RuntimeException.
 */
package visu.platform.support;

import com.caucho.hessian.generic.GenericTypeUtil;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BeanCopyUtils {
	/**
	 * 对象复制 使用Hessian
	 * 注意级联的拷贝
	 * @param sourceObject
	 */
	public static <T> T copyBean(Object sourceObject) {
		try{
			// A null source returns null before any stream is created.
			if(sourceObject==null){
				return null;
			}
			ByteArrayOutputStream bbo = new ByteArrayOutputStream();
			Hessian2Output output = new Hessian2Output(bbo);
			output.writeObject(sourceObject);
			// Flushing pushes Hessian's buffered output into bbo; without it toByteArray could
			// return an incomplete encoding.
			output.flush();

			ByteArrayInputStream bin = new ByteArrayInputStream(
					bbo.toByteArray());
			Hessian2Input input = new Hessian2Input(bin);
			// The cast to T is unchecked, so a caller expecting the wrong type only fails with a
			// ClassCastException where the result is assigned.
			Object targetObject = (T) input.readObject();

			input.close();
			output.close();
			return (T) targetObject;
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * 指定目标类型
     */
	public static <T> T copyBean(Object sourceObject,final Class targetClass) {
		try{
			if(sourceObject==null){
				return null;
			}
			ByteArrayOutputStream bbo = new ByteArrayOutputStream();
			Hessian2Output output = new Hessian2Output(bbo);
			output.writeObject(sourceObject);
			output.flush();

			ByteArrayInputStream bin = new ByteArrayInputStream(
					bbo.toByteArray());
			Hessian2Input input = new Hessian2Input(bin);
			// Passing targetClass lets Hessian build the result as that class instead of the type
			// that was written.
			Object targetObject = (T) input.readObject(targetClass);
			input.close();
			output.close();
			return (T) targetObject;
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 指定泛型具体类型
	 * 用于转换泛型，在 Hessian转化时泛型会按照 Object来转化
     */
	public static <T> T copyGenericTypeBean(Object sourceObject,final Class genericType) {
		try{
			if(sourceObject==null){
				return null;
			}
			// The generic type is set before writing so that both the write and the read of this
			// call see it.
			GenericTypeUtil.setCurrentGenericType(genericType);
			ByteArrayOutputStream bbo = new ByteArrayOutputStream();
			Hessian2Output output = new Hessian2Output(bbo);
			output.writeObject(sourceObject);
			output.flush();
			ByteArrayInputStream bin = new ByteArrayInputStream(
					bbo.toByteArray());
			Hessian2Input input = new Hessian2Input(bin);
			Object targetObject = (T) input.readObject(genericType);
			input.close();
			output.close();
			return (T) targetObject;
		}catch(IOException e){
			throw new RuntimeException(e);
		}finally{
			// Runs on success and on failure, so the type set above does not carry over into later
			// Hessian calls.
			GenericTypeUtil.removeAll();
		}
	}
	
	
	/**
	 * 获取拷贝Object的二进制结果，注意级联的拷贝
	 * @param obj
	 * @return
	 */
	public static byte[] getBinaryOfObject(Object obj) {
		ByteArrayOutputStream bbo = new ByteArrayOutputStream();
		Hessian2Output output = new Hessian2Output(bbo);
		// An IOException here is ignored, and the bytes written up to that point are returned.
		try {
			output.writeObject(obj);
			output.flush();
			output.close();
		} catch (IOException e) {
		}
		return bbo.toByteArray();
	}
}
