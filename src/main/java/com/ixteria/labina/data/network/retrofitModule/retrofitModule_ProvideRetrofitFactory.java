/*
 * Builds MyApi from two interceptors. On each get() it pulls a NetworkConnectionInterceptor and an
 * HttpLoggingInterceptor from their providers and passes them to retrofitModule.provideRetrofit,
 * then checks the result for null. Nothing is cached here, so whether repeated calls share
 * instances depends on those providers and the module.
 */
package com.ixteria.labina.data.network.retrofitModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import brimerex.salaat.data.network.MyApi;
import brimerex.salaat.data.network.NetworkConnectionInterceptor;

import okhttp3.logging.HttpLoggingInterceptor;

public final class retrofitModule_ProvideRetrofitFactory implements Factory<MyApi> {

    private final retrofitModule module;

    private final Provider<NetworkConnectionInterceptor> networkConnectionInterceptorProvider;

    private final Provider<HttpLoggingInterceptor> okHttpLoggingInterceptorProvider;

    /**
     * Arguments must arrive as network interceptor first, then logging interceptor; create()
     * forwards them in that order.
     */
    private retrofitModule_ProvideRetrofitFactory(retrofitModule module,
                                                  Provider<NetworkConnectionInterceptor> networkConnectionInterceptorProvider,
                                                  Provider<HttpLoggingInterceptor> okHttpLoggingInterceptorProvider) {
        this.module = module;
        this.networkConnectionInterceptorProvider = networkConnectionInterceptorProvider;
        this.okHttpLoggingInterceptorProvider = okHttpLoggingInterceptorProvider;
    }

    @Override
    public MyApi get() {
        // Java evaluates arguments left to right, so the network interceptor is obtained before
        // the logging one.
        return provideRetrofit(module, networkConnectionInterceptorProvider.get(), okHttpLoggingInterceptorProvider.get());
    }

    public static retrofitModule_ProvideRetrofitFactory create(retrofitModule module,
                                                               Provider<NetworkConnectionInterceptor> networkConnectionInterceptorProvider,
                                                               Provider<HttpLoggingInterceptor> okHttpLoggingInterceptorProvider) {
        return new retrofitModule_ProvideRetrofitFactory(module, networkConnectionInterceptorProvider, okHttpLoggingInterceptorProvider);
    }

    public static MyApi provideRetrofit(retrofitModule instance,
                                        NetworkConnectionInterceptor networkConnectionInterceptor,
                                        HttpLoggingInterceptor okHttpLoggingInterceptor) {
        // A null from provideRetrofit raises an exception here rather than leaving consumers with
        // a null MyApi.
        return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(networkConnectionInterceptor, okHttpLoggingInterceptor));
    }
}
