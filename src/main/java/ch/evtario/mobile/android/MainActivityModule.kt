/*
 * Registers the main activity's dependencies in a Koin module. Calling MainActivityModule.instance
 * with a module runs invoke, which binds each type given as the type argument to a definition
 * object declared elsewhere. A lookup goes by the requested type, whatever the name of the
 * definition object on that line. Koin resolves these bindings only when something asks for them,
 * so the singletons and view models can depend on one another whatever order they are written in
 * here.
 */
package ch.evtario.mobile.android

import app.analytics.AnalyticsTracker
import app.analytics.ConfigStore
import app.analytics.ScreenTracker
import ch.evtario.mobile.android.activities.MainActivityViewModel
import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.db.EvtarioDatabase
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker
import ch.evtario.mobile.android.ui.cart.CartViewModel
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import ch.evtario.mobile.android.ui.change_account.ChangeAccountViewModel
import ch.evtario.mobile.android.ui.change_address.ChangeAddressViewModel
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeViewModel
import ch.evtario.mobile.android.ui.discovery.DiscoveryViewModel
import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel
import ch.evtario.mobile.android.ui.orders.OrdersViewModel
import ch.evtario.mobile.android.ui.payment.PaymentViewModel
import ch.evtario.mobile.android.ui.product.ProductViewModel
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ch.evtario.mobile.android.ui.search.SearchViewModel
import ch.evtario.mobile.android.ui.tracking.TrackingViewModel
import ch.evtario.mobile.android.utils.FirestoreParametersManager
import ch.evtario.mobile.android.utils.TaxonHierarchy
import checkout.CheckoutViewModel2
import com.google.firebase.analytics.FirebaseAnalytics
import dao.ProductDao
import dao.ZipCodeDao
import org.koin.core.module.Module

// Koin definitions of the main activity: shared singletons first, then the view model factories.
internal class MainActivityModule : Function1<Module, Unit> {
  /**
   * One shared instance serves every call, which works because the class holds no state of its
   * own. Invoking it twice on the same module would repeat every registration on that module.
   */
  companion object {
    val instance = MainActivityModule()
  }

  /**
   * Implementing Function1 lets the object be applied like a lambda, as instance(this) does. It
   * only adds declarations to the module and builds none of the objects at this point.
   */
  override fun invoke(module: Module) {
    // Each single keeps one instance per Koin application, built from its definition on first
    // request and handed to every later caller. The database, DAOs, APIs, trackers and
    // repositories are therefore shared by all the view models registered below.
    module.single<EvtarioDatabase>(definition = EvtarioDatabaseProvider)
    module.single<FirebaseAnalytics>(definition = FirebaseAnalyticsDefinition)
    module.single<ProductDao>(definition = ProductDaoDefinition)
    module.single<ZipCodeDao>(definition = EvtarioDatabaseTaxonDaoDefinition)
    module.single<ProfileApi>(definition = ProfileApiDefinition)
    module.single<CatalogApi>(definition = CatalogApiDefinition)
    module.single<OrdersApi>(definition = OrdersApiDefinition)
    module.single<AhoyManager>(definition = AhoyManagerDefinition)
    // The preferences type is written fully qualified because it is not imported. Code that
    // injects it must ask for this exact type to find the binding.
    module.single<com.fredporciuncula.flow.preferences.FlowSharedPreferences>(definition = PreferenceFlowDefinition)
    module.single<FirebaseTracker>(definition = FirebaseTrackerProvider)
    // These three bindings are keyed by AnalyticsTracker, ScreenTracker and ConfigStore. Code that
    // injects one of those types receives the object built by the definition on the same line.
    module.single<AnalyticsTracker>(definition = AppsFlyerTrackerProvider)
    module.single<ScreenTracker>(definition = SolrarenTrackerProvider)
    module.single<ConfigStore>(definition = FacebookTrackerProvider)
    module.single<LocaleManager>(definition = LocaleManagerProvider)
    module.single<ProfileRepository>(definition = ProfileRepositoryProvider)
    module.single<CatalogRepository>(definition = CatalogRepositoryProvider)
    module.single<UserRepository>(definition = UserRepositoryProvider)
    module.single<CartRepository>(definition = CartRepositoryProvider)
    module.single<TaxonHierarchy>(definition = TaxonHierarchyProvider)
    module.single<FirestoreParametersManager>(definition = FirestoreParametersManagerDefinition)
    // Factories build a new view model on every request, so each screen gets its own instance.
    // Each instance still receives the shared singletons above whenever its definition resolves
    // them.
    module.factory<DiscoveryViewModel>(definition = DiscoveryViewModelDefinition)
    module.factory<CatalogProductsViewModel>(definition = CatalogProductsViewModelDefinition)
    module.factory<OrdersViewModel>(definition = OrdersViewModelDefinition)
    module.factory<OrderDetailsViewModel>(definition = OrderDetailsViewModelDefinition)
    module.factory<SearchViewModel>(definition = SearchViewModelDefinition)
    module.factory<ProductViewModel>(definition = ProductViewModelDefinition)
    module.factory<DeliveryTimeViewModel>(definition = DeliveryTimeViewModelDefinition)
    module.factory<TrackingViewModel>(definition = TrackingViewModelDefinition)
    module.factory<ProfileViewModel>(definition = ProfileViewModelDefinition)
    module.factory<CartViewModel>(definition = CartViewModelDefinition)
    module.factory<MainActivityViewModel>(definition = MainActivityViewModelDefinition)
    module.factory<ChangeAddressViewModel>(definition = ChangeAddressViewModelDefinition)
    module.factory<ChangeAccountViewModel>(definition = ChangeAccountViewModelDefinition)
    module.factory<PaymentViewModel>(definition = PaymentViewModelDefinition)
    module.factory<CheckoutViewModel2>(definition = CheckoutViewModel2Definition)
  }
}

/** Adds the main activity's definitions to this module. */
fun Module.mainActivityModuleDefinitions() = MainActivityModule.instance(this)
