/*
 * Converts objects to and from Hessian 2 binary form using in-memory streams; getObject reads back
 * what object2Binary writes.
 */
package visu.platform.support;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HessianOperUtils {

	public static Object getObject(byte[] obj) {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(obj);
			Hessian2Input input = new Hessian2Input(bin);
			Object targetObject = input.readObject();
			input.close();
			return targetObject;
		} catch (Throwable e) {
		}
		// Any Throwable while decoding is swallowed, so a failure and a decoded null both come
		// back as null.
		return null;
	}

	public static byte[] object2Binary(Object obj) {
		ByteArrayOutputStream bbo = new ByteArrayOutputStream();
		Hessian2Output output = new Hessian2Output(bbo);
		try {
			output.writeObject(obj);
			output.flush();
			output.close();
		} catch (IOException e) {
			throw new IllegalStateException("Hessian serialization failed", e);
		}
		return bbo.toByteArray();
	}
}
