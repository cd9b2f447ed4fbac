/*
 * Supplies an AppDatabase by handing a Context from the injected provider to
 * retrofitModule.provideAppDB. No result is kept, so each get() asks the module again.
 */
package com.ixteria.labina.data.network.retrofitModule;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import brimerex.salaat.data.db.AppDatabase;

public final class retrofitModule_ProvideAppDBFactory implements Factory<AppDatabase> {

    private final retrofitModule module;

    private final Provider<Context> contextProvider;

    /**
     * Private, so instances come only from create().
     */
    private retrofitModule_ProvideAppDBFactory(retrofitModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AppDatabase get() {
        return provideAppDB(module, contextProvider.get());
    }

    public static retrofitModule_ProvideAppDBFactory create(retrofitModule module, Provider<Context> contextProvider) {
        return new retrofitModule_ProvideAppDBFactory(module, contextProvider);
    }

    public static AppDatabase provideAppDB(retrofitModule instance, Context context) {
        // A null from provideAppDB fails here with an exception rather than reaching the class
        // being injected.
        return Preconditions.checkNotNullFromProvides(instance.provideAppDB(context));
    }
}
