/*
 * Defines the tree of dependency-injection components for the app. SingletonC is the root, and it
 * installs builder modules that make ActivityRetainedC and ServiceC its children.
 * ActivityRetainedC in turn parents ActivityC and ViewModelC, ActivityC parents FragmentC and
 * ViewC, and FragmentC parents ViewWithFragmentC. Each builder module links a Hilt builder
 * interface to a nested Builder, so Hilt's component managers can create a child from its parent.
 * The injector interfaces each component implements tie the activities, fragments, service and
 * application to the level whose bindings they receive.
 */
package brimerex.salaat;

import com.ixteria.labina.data.network.retrofitModule.retrofitModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import brimerex.salaat.data.services.ServiceNotifications_GeneratedInjector;
import brimerex.salaat.data.viewmodels.DoaViewModel_HiltModules;
import brimerex.salaat.ui.Fragments.BookmarkFragment_GeneratedInjector;
import brimerex.salaat.ui.Fragments.CalenderFragment.CalendarFragment_GeneratedInjector;
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.DuaActivity_GeneratedInjector;
import brimerex.salaat.ui.Fragments.HomeFragment.HomeFragment_GeneratedInjector;
import brimerex.salaat.ui.Fragments.LibraryFragment_GeneratedInjector;
import brimerex.salaat.ui.Fragments.MajalisFragment_GeneratedInjector;
import brimerex.salaat.ui.Fragments.PersonalEventsFragment_GeneratedInjector;
import brimerex.salaat.ui.MainActivity_GeneratedInjector;

import javax.inject.Singleton;

public final class MyApplication_HiltComponents {

    /**
     * Private so the outer class serves only as a container for the nested modules and components
     * and is never instantiated.
     */
    private MyApplication_HiltComponents() {
    }

    /**
     * Listing ViewWithFragmentC under subcomponents makes it a child of whichever component
     * installs this module, here FragmentC. The same pattern repeats for each builder module
     * below.
     */
    @Module(
            subcomponents = ViewWithFragmentC.class
    )
    abstract interface ViewWithFragmentCBuilderModule {

        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    @Module(
            subcomponents = FragmentC.class
    )
    abstract interface FragmentCBuilderModule {

        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    @Module(
            subcomponents = ViewC.class
    )
    abstract interface ViewCBuilderModule {

        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    @Module(
            subcomponents = ViewModelC.class
    )
    abstract interface ViewModelCBuilderModule {

        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    @Module(
            subcomponents = ActivityC.class
    )
    abstract interface ActivityCBuilderModule {

        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    @Module(
            subcomponents = ActivityRetainedC.class
    )
    abstract interface ActivityRetainedCBuilderModule {

        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    @Module(
            subcomponents = ServiceC.class
    )
    abstract interface ServiceCBuilderModule {

        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    /**
     * Has no modules or injector interfaces of its own, so anything built through it sees only
     * bindings inherited from FragmentC and the components above it.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * Injects the six fragments whose injector interfaces it implements. Its entry points expose
     * the default view model factories and the ViewWithFragmentC builder. Because ActivityC
     * installs FragmentCBuilderModule, each FragmentC is created from an ActivityC and can use
     * bindings from ActivityC, ActivityRetainedC and SingletonC.
     */
    @Subcomponent(
            modules = {ViewWithFragmentCBuilderModule.class}
    )
    public abstract static class FragmentC implements BookmarkFragment_GeneratedInjector,
            CalendarFragment_GeneratedInjector,
            HomeFragment_GeneratedInjector,
            LibraryFragment_GeneratedInjector,
            MajalisFragment_GeneratedInjector,
            PersonalEventsFragment_GeneratedInjector,
            FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Like ViewWithFragmentC it has no modules, but it hangs under ActivityC, so views built
     * through it see activity-level bindings rather than fragment-level ones.
     */
    @Subcomponent
    public abstract static class ViewC implements ViewComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Holds the view model bindings. DoaViewModel's BindsModule is installed here while its
     * KeyModule sits in ActivityRetainedC. ViewModelFactoriesEntryPoint exposes the resulting
     * factories for HiltViewModelFactory.
     */
    @Subcomponent(
            modules = {
                    DoaViewModel_HiltModules.BindsModule.class,
                    HiltWrapper_HiltViewModelFactory_ViewModelModule.class
            }
    )
    public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Injects DuaActivity and MainActivity. Through its entry points it hands out builders for
     * FragmentC and ViewC, along with the activity-level view model factories.
     */
    @Subcomponent(
            modules = {
                    HiltWrapper_ActivityModule.class,
                    HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
                    FragmentCBuilderModule.class,
                    ViewCBuilderModule.class
            }
    )
    public abstract static class ActivityC implements DuaActivity_GeneratedInjector, MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    @Subcomponent(
            modules = {
                    DoaViewModel_HiltModules.KeyModule.class,
                    HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
                    HiltWrapper_SavedStateHandleModule.class,
                    ActivityCBuilderModule.class,
                    ViewModelCBuilderModule.class
            }
    )
    @ActivityRetainedScoped
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Child of SingletonC with no modules of its own; it exists to inject ServiceNotifications,
     * which therefore sees only singleton-level bindings.
     */
    @Subcomponent
    public abstract static class ServiceC implements ServiceNotifications_GeneratedInjector, ServiceComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @Component(
            modules = {
                    ApplicationContextModule.class,
                    HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
                    ActivityRetainedCBuilderModule.class,
                    ServiceCBuilderModule.class,
                    retrofitModule.class
            }
    )
    @Singleton
    public abstract static class SingletonC implements MyApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {

    }
}
