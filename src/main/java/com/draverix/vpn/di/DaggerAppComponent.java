/*
 * Builds the app's dependency graph from one Application instance. The root component keeps one
 * lazily created instance each of the API client, the shared-preferences manager and the ViewModel
 * factory, plus providers that return a fresh subcomponent builder for two activities and one
 * broadcast receiver. Injecting the app object gives it dispatching injectors that look up an
 * Android class in a map of those builder providers. Each activity subcomponent extends that map
 * with its own fragment entries, hands fragments a child injector built from the extended map, and
 * gives the activity lazily created fragments. Builder.application must be called before build.
 */
package com.draverix.vpn.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.draverix.vpn.VpnApp;
import com.draverix.vpn.auth.SignInActivity;
import com.draverix.vpn.auth.SignInActivityModule_ProvideSignInFragment$app_release;
import com.draverix.vpn.auth.SignInActivity_MembersInjector;
import com.draverix.vpn.auth.SignInFragment;
import com.draverix.vpn.auth.SignInFragment_Factory;
import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;
import com.draverix.vpn.network.DordeZoApi;
import com.draverix.vpn.purchase.PurchaseFragment;
import com.draverix.vpn.purchase.PurchaseFragment_Factory;
import com.draverix.vpn.servers.ServersFragment;
import com.draverix.vpn.servers.ServersFragment_Factory;
import com.draverix.vpn.settings.SettingsFragment;
import com.draverix.vpn.settings.SettingsFragment_Factory;
import com.draverix.vpn.settings.killswitch.KillSwitchFragment;
import com.draverix.vpn.settings.killswitch.KillSwitchFragment_Factory;
import com.draverix.vpn.utils.ServiceNotificationClickBroadcastReceiver;
import com.draverix.vpn.utils.SharedPrefManager;
import com.draverix.vpn.vpn.VpnActivity;
import com.draverix.vpn.vpn.VpnActivityModule_ProvideKillSwitchFragment$app_release;
import com.draverix.vpn.vpn.VpnActivityModule_ProvideServersFragment$app_release;
import com.draverix.vpn.vpn.VpnActivityModule_ProvideSettingsFragment$app_release;
import com.draverix.vpn.vpn.VpnActivityModule_ProvideSubscriptionsFragment$app_release;
import com.draverix.vpn.vpn.VpnActivityModule_ProvideVpnFragment$app_release;
import com.draverix.vpn.vpn.VpnActivity_MembersInjector;
import com.draverix.vpn.vpn.VpnFragment;
import com.draverix.vpn.vpn.VpnFragment_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerApplication;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build, which runs initialize once through the private
 * constructor, so every provider field is assigned before any inject method can run.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the exact Application passed to the builder; every get returns that same object, and the
   * API client's factory is the only one created without it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Wrapped in DoubleCheck, so the API client is created on the first get and the same instance is
   * returned to every later caller of this component, across threads.
   */
  private Provider<DordeZoApi> provideDordeZoApiProvider;

  /**
   * Single shared-preferences manager per component, built from the Application on first use and
   * cached by DoubleCheck.
   */
  private Provider<SharedPrefManager> provideSharedPrefManagerProvider;

  /**
   * One ViewModel factory per component; every activity and fragment injected here receives this
   * same cached instance.
   */
  private Provider<ViewModelFactory> provideViewModelFactoryProvider;

  /**
   * Each get returns a new builder, so each VpnActivity injected gets its own subcomponent and its
   * own fragment providers.
   */
  private Provider<ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Builder> vpnActivitySubcomponentBuilderProvider;

  /**
   * Same per-call pattern as the VpnActivity entry: every SignInActivity injection starts from a
   * fresh builder.
   */
  private Provider<ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.Builder>
      signInActivitySubcomponentBuilderProvider;

  /**
   * Provider for the notification-click receiver's subcomponent builder; its subcomponent injects
   * nothing, so a builder here only checks that a receiver was seeded.
   */
  private
      Provider<
              BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
              .ServiceNotificationClickBroadcastReceiverSubcomponent.Builder>
      serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider;

  private DaggerAppComponent(Builder builder) {

    initialize(builder);
  }

  /**
   * Entry point for callers: set the Application on the returned builder, then call build.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new three-entry map on each call, keyed by the concrete class to inject. The raw
   * Provider casts are needed because Provider is invariant, so a provider of a specific builder
   * type cannot be put in a map whose values are declared as providers of AndroidInjector.Factory.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3)
        .put(VpnActivity.class, (Provider) vpnActivitySubcomponentBuilderProvider)
        .put(SignInActivity.class, (Provider) signInActivitySubcomponentBuilderProvider)
        .put(
            ServiceNotificationClickBroadcastReceiver.class,
            (Provider) serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider)
        .build();
  }

  /**
   * The application-level injectors for all six Android types share the same three-entry map; only
   * the lookup by the instance's runtime class tells them apart, and the empty second map means no
   * entries are keyed by class name.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  /**
   * Can only resolve ServiceNotificationClickBroadcastReceiver among receivers, since that is the
   * only receiver class in the map.
   */
  private DispatchingAndroidInjector<BroadcastReceiver>
      getDispatchingAndroidInjectorOfBroadcastReceiver() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  /**
   * Built from the same three-entry map, which holds no framework Fragment class, so this injector
   * resolves no framework fragment.
   */
  private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  /**
   * Same three-entry map; it holds no Service class, so no service is resolved through it.
   */
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  /**
   * Same three-entry map; it holds no ContentProvider class, so no content provider is resolved
   * through it.
   */
  private DispatchingAndroidInjector<ContentProvider> getDispatchingAndroidInjectorOfContentProvider() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  /**
   * Application-level support-fragment injector; fragments hosted by the two activities are
   * resolved by the activity subcomponents' larger maps instead.
   */
  private DispatchingAndroidInjector<androidx.fragment.app.Fragment>
      getDispatchingAndroidInjectorOfSupportFragment() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  /**
   * Assignment order matters: each factory's create call receives the current value of the
   * provider fields it depends on, so a field read before it is assigned would be captured as
   * null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Anonymous provider rather than a cached instance: each get builds a new
    // VpnActivitySubcomponentBuilder that expects its own seed activity.
    this.vpnActivitySubcomponentBuilderProvider = new Provider<
          ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent
          .Builder>() {
        @Override
        public ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent
                .Builder
            get() {
          return new VpnActivitySubcomponentBuilder();
        }
      };
    // Same pattern for SignInActivity: one new builder per get, with no sharing between
    // injections.
    this.signInActivitySubcomponentBuilderProvider = new Provider<
          ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent
          .Builder>() {
        @Override
        public ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent
                .Builder
            get() {
          return new SignInActivitySubcomponentBuilder();
        }
      };
    // The receiver builder provider follows the same rule, returning a separate builder on each
    // call.
    this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider = new Provider<
          BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
          .ServiceNotificationClickBroadcastReceiverSubcomponent
          .Builder>() {
      @Override
      public BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
              .ServiceNotificationClickBroadcastReceiverSubcomponent
              .Builder
          get() {
        return new ServiceNotificationClickBroadcastReceiverSubcomponentBuilder();
      }
      };
    // The double cast only changes the static type from the factory's generic form to
    // Provider<Application>; the wrapped object is the builder's Application.
    this.applicationProvider =
        (Provider<Application>) ((Provider) (InstanceFactory.create(builder.application)));
    // No inputs, so it can be created before the Application-based providers; DoubleCheck makes
    // the created client a per-component single instance.
    this.provideDordeZoApiProvider =
        DoubleCheck.provider(ApplicationModule_ProvideDordeZoApiFactory.create());
    // Must follow the applicationProvider assignment, because the factory keeps the provider
    // reference it receives here.
    this.provideSharedPrefManagerProvider =
        DoubleCheck.provider(ApplicationModule_ProvideSharedPrefManagerFactory.create(applicationProvider));
    // Needs all three providers assigned above. Requesting the ViewModel factory for the first
    // time also triggers creation of the API client and the preferences manager, if those do not
    // exist yet.
    this.provideViewModelFactoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideViewModelFactoryFactory.create(
                applicationProvider,
                provideDordeZoApiProvider,
                    provideSharedPrefManagerProvider));
  }

  /**
   * Entry point used by the concrete app class; it runs the same steps as the DaggerApplication
   * overload.
   */
  @Override
  public void inject(VpnApp vpnApp) {
    injectVpnApp(vpnApp);
  }

  /**
   * Overload for callers that hold the app only as a DaggerApplication; it sets the same fields as
   * injectVpnApp.
   */
  @Override
  public void inject(DaggerApplication daggerApplication) {
    injectDaggerApplication(daggerApplication);
  }

  /**
   * Each getter call builds a new map and injector, so the six injectors set here are separate
   * objects that share the same builder providers.
   */
  private VpnApp injectVpnApp(VpnApp instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(
        instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    DaggerApplication_MembersInjector.injectFragmentInjector(
        instance, getDispatchingAndroidInjectorOfFragment());
    DaggerApplication_MembersInjector.injectServiceInjector(
        instance, getDispatchingAndroidInjectorOfService());
    DaggerApplication_MembersInjector.injectContentProviderInjector(
        instance, getDispatchingAndroidInjectorOfContentProvider());
    // Runs after the five framework-type injectors are set and before the support-fragment
    // injector, which is set through the support package's own members injector.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(
        instance, getDispatchingAndroidInjectorOfSupportFragment());
    return instance;
  }

  /**
   * Line for line the same as injectVpnApp, so both inject overloads leave the app in the same
   * state.
   */
  private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(
        instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    DaggerApplication_MembersInjector.injectFragmentInjector(
        instance, getDispatchingAndroidInjectorOfFragment());
    DaggerApplication_MembersInjector.injectServiceInjector(
        instance, getDispatchingAndroidInjectorOfService());
    DaggerApplication_MembersInjector.injectContentProviderInjector(
        instance, getDispatchingAndroidInjectorOfContentProvider());
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(
        instance, getDispatchingAndroidInjectorOfSupportFragment());
    return instance;
  }

  /**
   * Collects the single required input; application must be called before build, or build fails.
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until application is called; build reads it through the constructor and
     * initialize.
     */
    private Application application;

    @Override
    public AppComponent build() {
      // Fails with an exception naming Application when application was never called, instead of
      // building a graph with a null instance.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Passes the whole builder so initialize can read the Application it holds.
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder application(Application application) {
      // Rejects null right away, so a missing Application surfaces at the call site rather than on
      // a later get.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * Created by vpnActivitySubcomponentBuilderProvider; the caller must seed the activity before
   * build.
   */
  private final class VpnActivitySubcomponentBuilder
      extends ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Builder {
    private VpnActivity seedInstance;

    @Override
    public ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent build() {
      // build fails when seedInstance was not called, even though the subcomponent reads nothing
      // from the seed.
      Preconditions.checkBuilderRequirement(seedInstance, VpnActivity.class);
      return new VpnActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(VpnActivity instance) {
      // Null is rejected here, so a seeded builder always holds a non-null activity.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Per-activity scope for VpnActivity. It adds five fragment factories to the app's three and
   * builds the fragment providers handed to the activity.
   */
  private final class VpnActivitySubcomponentImpl
      implements
          ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent {
    /**
     * Each get makes a new VpnFragment subcomponent builder, so every VpnFragment injection gets
     * its own subcomponent.
     */
    private Provider<
            VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Builder>
        vpnFragmentSubcomponentBuilderProvider;

    private Provider<
            VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.Builder>
        serversFragmentSubcomponentBuilderProvider;

    private Provider<
            VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
            .Builder>
        settingsFragmentSubcomponentBuilderProvider;

    private Provider<
            VpnActivityModule_ProvideSubscriptionsFragment$app_release
            .PurchaseFragmentSubcomponent.Builder>
        purchaseFragmentSubcomponentBuilderProvider;

    private Provider<VpnActivityModule_ProvideKillSwitchFragment$app_release
            .KillSwitchFragmentSubcomponent.Builder>
        killSwitchFragmentSubcomponentBuilderProvider;

    /**
     * Provider form of the eight-entry map, used where a provider of the map is needed, namely by
     * dispatchingAndroidInjectorProvider.
     */
    private Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>>
        mapOfClassOfAndProviderOfFactoryOfProvider;

    /**
     * Produces a new dispatching injector on each get, built from the eight-entry map; the
     * fragment factories below use it for their child injectors.
     */
    private DispatchingAndroidInjector_Factory dispatchingAndroidInjectorProvider;

    /**
     * Builds a VpnFragment from the injector provider and the shared ViewModel factory; the
     * activity receives it only behind a Lazy.
     */
    private VpnFragment_Factory vpnFragmentProvider;

    private ServersFragment_Factory serversFragmentProvider;

    private SettingsFragment_Factory settingsFragmentProvider;

    private PurchaseFragment_Factory purchaseFragmentProvider;

    private KillSwitchFragment_Factory killSwitchFragmentProvider;

    private VpnActivitySubcomponentImpl(VpnActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Merges the three app-level entries with the five fragment entries of this activity, eight in
     * total. Unqualified names such as vpnActivitySubcomponentBuilderProvider resolve to the
     * enclosing component's fields because this class declares none with those names.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return MapBuilder
          .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(8)
          .put(VpnActivity.class, (Provider) vpnActivitySubcomponentBuilderProvider)
          .put(SignInActivity.class, (Provider) signInActivitySubcomponentBuilderProvider)
          .put(
              ServiceNotificationClickBroadcastReceiver.class,
              (Provider) serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider)
          .put(VpnFragment.class, (Provider) vpnFragmentSubcomponentBuilderProvider)
          .put(ServersFragment.class, (Provider) serversFragmentSubcomponentBuilderProvider)
          .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentBuilderProvider)
          .put(PurchaseFragment.class, (Provider) purchaseFragmentSubcomponentBuilderProvider)
          .put(KillSwitchFragment.class, (Provider) killSwitchFragmentSubcomponentBuilderProvider)
          .build();
    }

    /**
     * Used both for the activity's support-fragment injector and as the child injector of every
     * fragment injected here, so nested fragments are resolved against the same eight entries.
     */
    private DispatchingAndroidInjector<androidx.fragment.app.Fragment>
        getDispatchingAndroidInjectorOfSupportFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * Built from the same eight-entry map, which holds no framework Fragment class, so this
     * injector resolves none.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * Order matters: the five fragment builder providers must exist before the map provider is
     * built, the map provider before the injector factory, and that factory before the five
     * fragment factories that take it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final VpnActivitySubcomponentBuilder builder) {
      this.vpnFragmentSubcomponentBuilderProvider = new Provider<
          VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent
          .Builder>() {
        @Override
        public VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Builder
            get() {
          return new VpnFragmentSubcomponentBuilder();
        }
      };
      this.serversFragmentSubcomponentBuilderProvider = new Provider<
          VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent
          .Builder>() {
        @Override
        public VpnActivityModule_ProvideServersFragment$app_release
                .ServersFragmentSubcomponent
                .Builder
            get() {
          return new ServersFragmentSubcomponentBuilder();
        }
      };
      this.settingsFragmentSubcomponentBuilderProvider = new Provider<
          VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
          .Builder>() {
        @Override
        public VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
                .Builder
            get() {
          return new SettingsFragmentSubcomponentBuilder();
        }
      };
      this.purchaseFragmentSubcomponentBuilderProvider = new Provider<
          VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent
          .Builder>() {
        @Override
        public VpnActivityModule_ProvideSubscriptionsFragment$app_release
                .PurchaseFragmentSubcomponent
                .Builder
            get() {
          return new PurchaseFragmentSubcomponentBuilder();
        }
      };
      this.killSwitchFragmentSubcomponentBuilderProvider = new Provider<
          VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent
          .Builder>() {
        @Override
        public VpnActivityModule_ProvideKillSwitchFragment$app_release
                .KillSwitchFragmentSubcomponent
                .Builder
            get() {
          return new KillSwitchFragmentSubcomponentBuilder();
        }
      };
      // Holds the same eight keys and providers as getMapOfClassOfAndProviderOfFactoryOf, but as a
      // Provider of the map. The explicit DaggerAppComponent.this qualifier selects the root
      // component's builder providers.
      this.mapOfClassOfAndProviderOfFactoryOfProvider =
          MapProviderFactory
              .<Class<?>, AndroidInjector.Factory<?>>builder(8)
              .put(VpnActivity.class, (Provider) DaggerAppComponent.this.vpnActivitySubcomponentBuilderProvider)
              .put(SignInActivity.class, (Provider) DaggerAppComponent.this.signInActivitySubcomponentBuilderProvider)
              .put(
                  ServiceNotificationClickBroadcastReceiver.class,
                  (Provider) DaggerAppComponent.this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider)
              .put(VpnFragment.class, (Provider) vpnFragmentSubcomponentBuilderProvider)
              .put(ServersFragment.class, (Provider) serversFragmentSubcomponentBuilderProvider)
              .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentBuilderProvider)
              .put(PurchaseFragment.class, (Provider) purchaseFragmentSubcomponentBuilderProvider)
              .put(KillSwitchFragment.class, (Provider) killSwitchFragmentSubcomponentBuilderProvider)
              .build();
      // Takes the eight-entry map provider and an empty map provider for entries keyed by class
      // name, so lookups go by class only.
      this.dispatchingAndroidInjectorProvider =
          DispatchingAndroidInjector_Factory.create(
              mapOfClassOfAndProviderOfFactoryOfProvider,
              MapFactory.emptyMapProvider());
      // All five fragment factories share this injector factory and the app-wide ViewModel factory
      // provider, so fragments built here use the component's single ViewModel factory.
      this.vpnFragmentProvider =
          VpnFragment_Factory.create(
              dispatchingAndroidInjectorProvider, provideViewModelFactoryProvider);
      this.serversFragmentProvider =
          ServersFragment_Factory.create(
              dispatchingAndroidInjectorProvider, provideViewModelFactoryProvider);
      this.settingsFragmentProvider =
          SettingsFragment_Factory.create(
              dispatchingAndroidInjectorProvider, provideViewModelFactoryProvider);
      this.purchaseFragmentProvider =
          PurchaseFragment_Factory.create(
              dispatchingAndroidInjectorProvider, provideViewModelFactoryProvider);
      this.killSwitchFragmentProvider =
          KillSwitchFragment_Factory.create(
              dispatchingAndroidInjectorProvider, provideViewModelFactoryProvider);
    }

    @Override
    public void inject(VpnActivity activity) {
      injectVpnActivity(activity);
    }

    /**
     * Each call wraps the fragment factories in new Lazy instances. A single Lazy returns the same
     * fragment on every get after the first, but a second injection of the activity gets new Lazy
     * instances and so new fragments.
     */
    private VpnActivity injectVpnActivity(VpnActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfSupportFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // The fragment is not built here; it is created the first time the activity calls get on
      // this Lazy.
      VpnActivity_MembersInjector.injectProviderVpnFragment(
          instance, DoubleCheck.lazy(vpnFragmentProvider));
      VpnActivity_MembersInjector.injectProviderServersFragment(
          instance, DoubleCheck.lazy(serversFragmentProvider));
      VpnActivity_MembersInjector.injectProviderSettingsFragment(
          instance, DoubleCheck.lazy(settingsFragmentProvider));
      VpnActivity_MembersInjector.injectProviderPurchaseFragment(
          instance, DoubleCheck.lazy(purchaseFragmentProvider));
      VpnActivity_MembersInjector.injectProviderKillSwitchFragment(
          instance, DoubleCheck.lazy(killSwitchFragmentProvider));
      // get on the DoubleCheck provider returns the component-wide ViewModel factory, creating it
      // along with its dependencies if this is its first use.
      VpnActivity_MembersInjector.injectViewModelFactory(instance, provideViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Each builder holds one VpnFragment; seedInstance must be called before build.
     */
    private final class VpnFragmentSubcomponentBuilder
        extends VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Builder {
      private VpnFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent build() {
        // Fails with an exception naming VpnFragment when the fragment was never seeded.
        Preconditions.checkBuilderRequirement(seedInstance, VpnFragment.class);
        return new VpnFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(VpnFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * The subcomponent keeps no state, so the builder passed to the constructor is not stored.
     */
    private final class VpnFragmentSubcomponentImpl
        implements
            VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent {
      private VpnFragmentSubcomponentImpl(VpnFragmentSubcomponentBuilder builder) {

      }

      @Override
      public void inject(VpnFragment fragment) {
        injectVpnFragment(fragment);
      }

      /**
       * Takes its child injector from the enclosing activity subcomponent, so fragments nested
       * inside a VpnFragment are looked up in the same eight-entry map.
       */
      private VpnFragment injectVpnFragment(VpnFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, VpnActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfSupportFragment());
        // Uses the root component's cached ViewModel factory, the same instance the activity
        // received.
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance, provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Same contract as the VpnFragment builder: seed one ServersFragment, then build.
     */
    private final class ServersFragmentSubcomponentBuilder
        extends VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent
            .Builder {
      private ServersFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent
          build() {
        // Fails with an exception naming ServersFragment when no fragment was seeded.
        Preconditions.checkBuilderRequirement(seedInstance, ServersFragment.class);
        return new ServersFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(ServersFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one ServersFragment injection.
     */
    private final class ServersFragmentSubcomponentImpl
        implements
            VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent {
      private ServersFragmentSubcomponentImpl(ServersFragmentSubcomponentBuilder builder) {

      }

      @Override
      public void inject(ServersFragment fragment) {
        injectServersFragment(fragment);
      }

      /**
       * Same steps as for VpnFragment: the activity-level child injector, then the shared
       * ViewModel factory.
       */
      private ServersFragment injectServersFragment(ServersFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, VpnActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfSupportFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance, provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Same contract as the other fragment builders, for a SettingsFragment.
     */
    private final class SettingsFragmentSubcomponentBuilder
        extends
            VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
            .Builder {
      private SettingsFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
          build() {
        // Fails with an exception naming SettingsFragment when no fragment was seeded.
        Preconditions.checkBuilderRequirement(seedInstance, SettingsFragment.class);
        return new SettingsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SettingsFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one SettingsFragment injection.
     */
    private final class SettingsFragmentSubcomponentImpl
        implements
            VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent {
      private SettingsFragmentSubcomponentImpl(
          SettingsFragmentSubcomponentBuilder builder) {

      }

      @Override
      public void inject(SettingsFragment fragment) {
        injectSettingsFragment(fragment);
      }

      /**
       * Uses the child injector of the enclosing VpnActivity subcomponent and the component-wide
       * ViewModel factory.
       */
      private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, VpnActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfSupportFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance, provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Same contract as the other fragment builders, for a PurchaseFragment.
     */
    private final class PurchaseFragmentSubcomponentBuilder
        extends
            VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent
            .Builder {
      private PurchaseFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent
          build() {
        // Fails with an exception naming PurchaseFragment when no fragment was seeded.
        Preconditions.checkBuilderRequirement(seedInstance, PurchaseFragment.class);
        return new PurchaseFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(PurchaseFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one PurchaseFragment injection.
     */
    private final class PurchaseFragmentSubcomponentImpl
        implements
            VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent {
      private PurchaseFragmentSubcomponentImpl(PurchaseFragmentSubcomponentBuilder builder) {

      }

      @Override
      public void inject(PurchaseFragment fragment) {
        injectPurchaseFragment(fragment);
      }

      /**
       * Nested fragments of a PurchaseFragment resolve through the activity's eight-entry map, the
       * same as its siblings.
       */
      private PurchaseFragment injectPurchaseFragment(PurchaseFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, VpnActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfSupportFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance, provideViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Same contract as the other fragment builders, for a KillSwitchFragment.
     */
    private final class KillSwitchFragmentSubcomponentBuilder
        extends
            VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent
            .Builder {
      private KillSwitchFragment seedInstance;

      @Override
      public VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent
          build() {
        // Fails with an exception naming KillSwitchFragment when no fragment was seeded.
        Preconditions.checkBuilderRequirement(seedInstance, KillSwitchFragment.class);
        return new KillSwitchFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(KillSwitchFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one KillSwitchFragment injection.
     */
    private final class KillSwitchFragmentSubcomponentImpl
        implements
            VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent {
      private KillSwitchFragmentSubcomponentImpl(
          KillSwitchFragmentSubcomponentBuilder builder) {

      }

      @Override
      public void inject(KillSwitchFragment fragment) {
        injectKillSwitchFragment(fragment);
      }

      /**
       * Same two injection steps as every other fragment under VpnActivity.
       */
      private KillSwitchFragment injectKillSwitchFragment(KillSwitchFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, VpnActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfSupportFragment());
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance, provideViewModelFactoryProvider.get());
        return instance;
      }
    }
  }

  /**
   * Created by signInActivitySubcomponentBuilderProvider; seed the activity, then build.
   */
  private final class SignInActivitySubcomponentBuilder
      extends
          ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent
          .Builder {
    private SignInActivity seedInstance;

    @Override
    public ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent
        build() {
      // Fails with an exception naming SignInActivity when the activity was never seeded.
      Preconditions.checkBuilderRequirement(seedInstance, SignInActivity.class);
      return new SignInActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SignInActivity instance) {
      // Null is rejected here, so a seeded builder always holds a non-null activity.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Per-activity scope for SignInActivity. It adds one fragment entry to the three app-level
   * entries; unlike VpnActivity, the activity itself receives no ViewModel factory.
   */
  private final class SignInActivitySubcomponentImpl
      implements
          ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent {
    /**
     * Each get returns a new SignInFragment subcomponent builder.
     */
    private Provider<
            SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.Builder>
        signInFragmentSubcomponentBuilderProvider;

    /**
     * Provider form of the four-entry map, consumed by dispatchingAndroidInjectorProvider.
     */
    private Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>>
        mapOfClassOfAndProviderOfFactoryOfProvider;

    private DispatchingAndroidInjector_Factory dispatchingAndroidInjectorProvider;

    /**
     * Builds a SignInFragment from the injector provider and the shared ViewModel factory; the
     * activity gets it behind a Lazy.
     */
    private SignInFragment_Factory signInFragmentProvider;

    private SignInActivitySubcomponentImpl(SignInActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Four entries: the three app-level builder providers plus SignInFragment. None of the
      // VpnActivity fragments is included, so those classes cannot be resolved under this
      // activity.
      return MapBuilder
          .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(4)
          .put(VpnActivity.class, (Provider) DaggerAppComponent.this.vpnActivitySubcomponentBuilderProvider)
          .put(SignInActivity.class, (Provider) DaggerAppComponent.this.signInActivitySubcomponentBuilderProvider)
          .put(
              ServiceNotificationClickBroadcastReceiver.class,
              (Provider) DaggerAppComponent.this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider)
          .put(SignInFragment.class, (Provider) signInFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<androidx.fragment.app.Fragment>
        getDispatchingAndroidInjectorOfSupportFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * Built from the same four-entry map, which holds no framework Fragment class, so this
     * injector resolves none.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * Same ordering rule as the VpnActivity subcomponent: fragment builder provider, then map
     * provider, then injector factory, then fragment factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SignInActivitySubcomponentBuilder builder) {
      this.signInFragmentSubcomponentBuilderProvider = new Provider<
          SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
          .Builder>() {
        @Override
        public SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
                .Builder
            get() {
          return new SignInFragmentSubcomponentBuilder();
        }
      };
      // Same keys and providers as getMapOfClassOfAndProviderOfFactoryOf, wrapped as a provider
      // for the injector factory.
      this.mapOfClassOfAndProviderOfFactoryOfProvider =
          MapProviderFactory
              .<Class<?>, AndroidInjector.Factory<?>>builder(4)
              .put(VpnActivity.class, (Provider) DaggerAppComponent.this.vpnActivitySubcomponentBuilderProvider)
              .put(SignInActivity.class, (Provider) DaggerAppComponent.this.signInActivitySubcomponentBuilderProvider)
              .put(
                  ServiceNotificationClickBroadcastReceiver.class,
                  (Provider) DaggerAppComponent.this.serviceNotificationClickBroadcastReceiverSubcomponentBuilderProvider)
              .put(SignInFragment.class, (Provider) signInFragmentSubcomponentBuilderProvider)
              .build();
      // The empty second map provider means lookups go by class only.
      this.dispatchingAndroidInjectorProvider =
          DispatchingAndroidInjector_Factory.create(
              mapOfClassOfAndProviderOfFactoryOfProvider,
              MapFactory.emptyMapProvider());
      // Takes the injector factory just assigned above, so it must not move before that line.
      this.signInFragmentProvider =
          SignInFragment_Factory.create(
              dispatchingAndroidInjectorProvider, provideViewModelFactoryProvider);
    }

    @Override
    public void inject(SignInActivity activity) {
      injectSignInActivity(activity);
    }

    /**
     * Sets the two fragment injectors from new four-entry maps and a new Lazy for the sign-in
     * fragment, so each injection of this activity gets its own fragment.
     */
    private SignInActivity injectSignInActivity(SignInActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfSupportFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // The fragment is created on the activity's first get call on this Lazy and reused for later
      // calls on the same Lazy.
      SignInActivity_MembersInjector.injectProviderSignInFragment(
          instance, DoubleCheck.lazy(signInFragmentProvider));
      return instance;
    }

    /**
     * Same seed-then-build contract as the other builders, for a SignInFragment.
     */
    private final class SignInFragmentSubcomponentBuilder
        extends
            SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
            .Builder {
      private SignInFragment seedInstance;

      @Override
      public SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
          build() {
        // Fails with an exception naming SignInFragment when no fragment was seeded.
        Preconditions.checkBuilderRequirement(seedInstance, SignInFragment.class);
        return new SignInFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SignInFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Stateless subcomponent for one SignInFragment injection.
     */
    private final class SignInFragmentSubcomponentImpl
        implements
            SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent {
      private SignInFragmentSubcomponentImpl(SignInFragmentSubcomponentBuilder builder) {

      }

      @Override
      public void inject(SignInFragment fragment) {
        injectSignInFragment(fragment);
      }

      /**
       * Nested fragments of the sign-in fragment are resolved through the four-entry map of the
       * enclosing SignInActivity subcomponent.
       */
      private SignInFragment injectSignInFragment(SignInFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, SignInActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfSupportFragment());
        // Same component-wide ViewModel factory used by the VpnActivity fragments.
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance, provideViewModelFactoryProvider.get());
        return instance;
      }
    }
  }

  /**
   * Builder for the notification-click receiver; it must be seeded with the receiver before build.
   */
  private final class ServiceNotificationClickBroadcastReceiverSubcomponentBuilder
      extends
          BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
          .ServiceNotificationClickBroadcastReceiverSubcomponent
          .Builder {
    private ServiceNotificationClickBroadcastReceiver seedInstance;

    @Override
    public BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
            .ServiceNotificationClickBroadcastReceiverSubcomponent
        build() {
      // Fails with an exception naming the receiver class when no receiver was seeded.
      Preconditions.checkBuilderRequirement(seedInstance, ServiceNotificationClickBroadcastReceiver.class);
      return new ServiceNotificationClickBroadcastReceiverSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ServiceNotificationClickBroadcastReceiver instance) {
      // Null is rejected here, so a seeded builder always holds a non-null receiver.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Holds nothing and reads nothing from its builder; it exists so the application-level receiver
   * injector has a factory for this class.
   */
  private final class ServiceNotificationClickBroadcastReceiverSubcomponentImpl
      implements
          BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
          .ServiceNotificationClickBroadcastReceiverSubcomponent {
    private ServiceNotificationClickBroadcastReceiverSubcomponentImpl(
        ServiceNotificationClickBroadcastReceiverSubcomponentBuilder builder) {

    }

    // The receiver has no injected members.
    @Override
    public void inject(ServiceNotificationClickBroadcastReceiver broadcastReceiver) {
    }
  }
}
