/*
 * Wraps retrofitModule.provideLoggingInterceptor as a Factory that needs no input besides the
 * module; each get() calls the module method anew.
 */
package com.ixteria.labina.data.network.retrofitModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class retrofitModule_ProvideLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {

    private final retrofitModule module;

    private retrofitModule_ProvideLoggingInterceptorFactory(retrofitModule module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        return provideLoggingInterceptor(module);
    }

    public static retrofitModule_ProvideLoggingInterceptorFactory create(retrofitModule module) {
        return new retrofitModule_ProvideLoggingInterceptorFactory(module);
    }

    public static HttpLoggingInterceptor provideLoggingInterceptor(retrofitModule instance) {
        // Rejects a null interceptor with an exception instead of passing null on to consumers.
        return Preconditions.checkNotNullFromProvides(instance.provideLoggingInterceptor());
    }
}
