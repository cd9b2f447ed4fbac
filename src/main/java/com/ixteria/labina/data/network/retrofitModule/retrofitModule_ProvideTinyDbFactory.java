/*
 * Supplies TinyDB by passing the Context from contextProvider to retrofitModule.provideTinyDb on
 * every get(). The factory stores only the module and the provider, never the TinyDB itself.
 */
package com.ixteria.labina.data.network.retrofitModule;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import brimerex.salaat.data.sharedprefrence.TinyDB;

public final class retrofitModule_ProvideTinyDbFactory implements Factory<TinyDB> {

    private final retrofitModule module;

    private final Provider<Context> contextProvider;

    private retrofitModule_ProvideTinyDbFactory(retrofitModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public TinyDB get() {
        // The Context is fetched at call time, not at construction, so creating the factory does
        // not touch the provider.
        return provideTinyDb(module, contextProvider.get());
    }

    public static retrofitModule_ProvideTinyDbFactory create(retrofitModule module,
                                                             Provider<Context> contextProvider) {
        return new retrofitModule_ProvideTinyDbFactory(module, contextProvider);
    }

    public static TinyDB provideTinyDb(retrofitModule instance, Context context) {
        // A null TinyDB from the module triggers an exception here.
        return Preconditions.checkNotNullFromProvides(instance.provideTinyDb(context));
    }
}
