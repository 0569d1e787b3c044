/*
 * Holds a session value with a module name and serializes it in two layers: the name by default
 * serialization, the value as a separate byte array that DmObjectInputStream decodes on reading,
 * given that name.
 */
package com.evtevia.uap.kernel.web.session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Session中的模块对象与其所在模块名；序列化后经DmObjectInputStream按模块名读回
 */
public class AttributeWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Object object;

	private String bundleName;

	public AttributeWrapper(Object object, String bundleName) {
		this.object = object;
		this.bundleName = bundleName;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * object is transient, so defaultWriteObject writes only bundleName; the value goes into its
	 * own nested stream.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(bytes);
		objectOut.writeObject(object);
		objectOut.close();
		out.writeObject(bytes.toByteArray());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Must come first: bundleName is needed to build the stream that reads the value.
		in.defaultReadObject();
		byte[] bytes = (byte[]) in.readObject();
		DmObjectInputStream objectIn = new DmObjectInputStream(new ByteArrayInputStream(bytes), bundleName);
		try {
			object = objectIn.readObject();
		} finally {
			objectIn.close();
		}
	}
}
