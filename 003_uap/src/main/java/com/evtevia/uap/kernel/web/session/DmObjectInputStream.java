/*
 * Object input stream that first resolves serialized class names through the class loader service,
 * using the bundle name given at construction. If that yields nothing, it falls back to the
 * standard resolution.
 */
package com.evtevia.uap.kernel.web.session;

import com.evtevia.uap.classloader.manager.ClassLoaderManager;
import com.evtevia.uap.classloader.service.IClassLoaderService;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class DmObjectInputStream extends ObjectInputStream {

    /**
     * Null unless the two-argument constructor is used; it is passed as-is to loadClass.
     */
    private String bundleName = null;

    protected DmObjectInputStream() throws IOException, SecurityException {
        super();
    }

    public DmObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
    
    public DmObjectInputStream(InputStream in, String bundleName) throws IOException {
        super(in);
        this.bundleName = bundleName;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String className = desc.getName();
        Class<?> cls = null;
        IClassLoaderService clService = ClassLoaderManager.getInstance().getClassLoaderService();
        if (clService != null) {
            cls = clService.loadClass(this.bundleName, className);
        }
        // Default resolution applies when no service is registered or the service returns null for
        // this bundle and class name.
        if (cls == null) {
            cls = super.resolveClass(desc);
        }
        return cls;
    }
}
