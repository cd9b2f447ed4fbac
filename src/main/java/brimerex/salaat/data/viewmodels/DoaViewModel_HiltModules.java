package brimerex.salaat.data.viewmodels;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

// Written by hand in the shape of Hilt's generated code: Hilt's annotation processor does not run
// in this build (see README).
/**
 * Registers DoaViewModel with Hilt's view-model factory: its key for the activity-retained
 * component and its binding for the view-model component.
 */
public final class DoaViewModel_HiltModules {

    private DoaViewModel_HiltModules() {
    }

    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class BindsModule {

        private BindsModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(DoaViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel binds(DoaViewModel vm);
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeyModule {

        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(DoaViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provide() {
            return true;
        }
    }
}
