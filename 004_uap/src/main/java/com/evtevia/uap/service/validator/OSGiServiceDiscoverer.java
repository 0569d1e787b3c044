/*
 * Lists Bean Validation providers registered under META-INF/services, searched through this
 * class's own class loader; each call runs a new ServiceLoader, so the list is rebuilt every time
 * and is empty when none is registered.
 */
package com.evtevia.uap.service.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.validation.ValidationProviderResolver;
import javax.validation.spi.ValidationProvider;

/**
 * <p>
 * 校验实现发现：以本类的类加载器（而非线程上下文类加载器）查找 META-INF/services 中登记的校验实现
 * </p>
 */
public class OSGiServiceDiscoverer implements ValidationProviderResolver {

    @SuppressWarnings("rawtypes")
    @Override
    public List<ValidationProvider<?>> getValidationProviders() {
        List<ValidationProvider<?>> providers = new ArrayList<ValidationProvider<?>>();
        for (ValidationProvider provider : ServiceLoader.load(ValidationProvider.class,
                OSGiServiceDiscoverer.class.getClassLoader())) {
            providers.add(provider);
        }
        return providers;
    }
}
