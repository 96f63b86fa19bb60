/*
 * Describes the app's Dagger 1 graph. The annotation lists the classes whose members are injected
 * and the classes whose static fields are filled, and four provides methods supply the
 * application, its context, the graph itself and the authentication provider.
 * MainApplication.onCreate builds the graph from a new instance of this module and then calls
 * injectStatics, so the static-injection classes are filled once when the app starts. Five classes
 * appear in both lists, so both their statics and their instances are injected. Dagger reaches
 * these methods through ApplicationModule$$ModuleAdapter, which calls each one by name, so a new
 * or renamed provides method needs a matching binding class there.
 */
package com.bosch.dishwasher.app.two;

import android.content.Context;

import com.bosch.dishwasher.app.two.auth.AuthenticationHandler;
import com.bosch.dishwasher.app.two.auth.AuthenticationProvider;
import com.bosch.dishwasher.app.two.auth.EntitlementAuthenticationProvider;
import com.bosch.dishwasher.app.two.auth.NativeAuthenticationFragment;
import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;
import com.bosch.dishwasher.app.two.collectionview.CollectionFragment;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewController;
import com.bosch.dishwasher.app.two.collectionview.controller.FixedLayoutArticleContentViewController;
import com.bosch.dishwasher.app.two.collectionview.controller.HtmlArticleContentViewController;
import com.bosch.dishwasher.app.two.collectionview.controller.PdfFitWidthArticleContentViewController;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionDrawerLayout;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinUtils;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.content.AssetView;
import com.bosch.dishwasher.app.two.content.PdfAssetView;
import com.bosch.dishwasher.app.two.content.ScrollView2D;
import com.bosch.dishwasher.app.two.content.overlays.AudioOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.ImageOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.VideoOverlayView;
import com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity;
import com.bosch.dishwasher.app.two.library.settings.SettingsActivity;
import com.bosch.dishwasher.app.two.library.settings.SettingsFragment;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.DistilledCardTemplate;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.model.preflight.PreflightPublication;
import com.bosch.dishwasher.app.two.operation.SignInOperation;
import com.bosch.dishwasher.app.two.operation.SignOutOperation;
import com.bosch.dishwasher.app.two.operation.download.CollectionDownloadManager;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentDownloadAndParseOperationBucket;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentDownloadAndParseOperationList;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentUpdateAndDownloadOperationList;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentUpdateOperationList;
import com.bosch.dishwasher.app.two.operation.download.ManifestJsonDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.ManifestJsonParseOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceDownloadOperationList;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceFilesDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceJsonDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceJsonParseOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourcesDownloadOperationBucket;
import com.bosch.dishwasher.app.two.operation.download.SharedResourcesDownloadOperationList;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionArticlesOperation;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionBrowsePageOperation;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionOperationList;
import com.bosch.dishwasher.app.two.operation.refresh.EntitlementRefreshOperation;
import com.bosch.dishwasher.app.two.operation.refresh.EntityRefreshOperation;
import com.bosch.dishwasher.app.two.operation.update.EntityUpdateCheckOperation;
import com.bosch.dishwasher.app.two.operation.update.PublicationUpdateCheckOperation;
import com.bosch.dishwasher.app.two.operation.update.SharedResourceUpdateCheckOperation;
import com.bosch.dishwasher.app.two.preflightview.PreflightDrawerActivity;
import com.bosch.dishwasher.app.two.preflightview.PreflightModel;
import com.bosch.dishwasher.app.two.preflightview.PreflightProfileActivity;
import com.bosch.dishwasher.app.two.utils.ActivityLifecycleService;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

/**
 * The app's Dagger module. Classes with an @Inject constructor are bound by themselves; this
 * module provides the application, its context and the graph, and lists the classes that inject
 * themselves and those with static injections. Its adapter is ApplicationModule$$ModuleAdapter.
 */
@Module(
        injects = {
                AcknowledgementActivity.class,
                SettingsActivity.class,
                SettingsFragment.class,
                ActivityLifecycleService.class,
                SettingsService.class,
                EntityFactory.class,
                Publication.class,
                FilteredCollection.class,
                Article.class,
                DynamicBanner.class,
                Layout.class,
                CardTemplate.class,
                SharedResource.class,
                CollectionElement.class,
                UnversionedReference.class,
                MasterAccount.class,
                PreflightPublication.class,
                EntityRefreshOperation.class,
                EntityUpdateCheckOperation.class,
                PublicationUpdateCheckOperation.class,
                CollectionActivity.class,
                CollectionFragment.class,
                CollectionViewController.class,
                CollectionDrawerLayout.class,
                CollectionDownloadManager.class,
                AuthenticationHandler.class,
                NativeAuthenticationFragment.class,
                SignInOperation.class,
                SignOutOperation.class,
                PinCollectionOperationList.class,
                PinCollectionBrowsePageOperation.class,
                PinCollectionArticlesOperation.class,
                PinManager.class,
                PinUtils.class,
                EntitlementRefreshOperation.class,
                SharedResourceUpdateCheckOperation.class,
                DynamicContentUpdateAndDownloadOperationList.class,
                DynamicContentUpdateOperationList.class,
                DynamicContentDownloadAndParseOperationBucket.class,
                DynamicContentDownloadAndParseOperationList.class,
                ManifestJsonDownloadOperation.class,
                ManifestJsonParseOperation.class,
                DynamicContentDownloadOperation.class,
                SharedResourcesDownloadOperationList.class,
                SharedResourcesDownloadOperationBucket.class,
                SharedResourceDownloadOperationList.class,
                SharedResourceJsonDownloadOperation.class,
                SharedResourceJsonParseOperation.class,
                SharedResourceFilesDownloadOperation.class,
                ScrollView2D.class,
                PreflightModel.class,
                PreflightDrawerActivity.class,
                PreflightProfileActivity.class,
                AssetView.class,
                PdfAssetView.class,
                ImageOverlayView.class,
                VideoOverlayView.class,
                AudioOverlayView.class,
                HtmlArticleContentViewController.class,
                FixedLayoutArticleContentViewController.class,
                PdfFitWidthArticleContentViewController.class,
        },
        staticInjections = {
                DistilledCardTemplate.class,
                DynamicBanner.class,
                MasterAccount.class,
                PreflightPublication.class,
                UnversionedReference.class,
                DynamicContentSharedResource.class,
                PreflightModel.class,
        }
)
public class ApplicationModule {
    // The one application object this module was built with. Every provides method reads from it,
    // so the graph's application, context and graph all come from the same instance.
    private final MainApplication _application;

    // Must be given the running application. MainApplication.onCreate passes itself here before
    // creating the graph, so the field is set before any provides method can run.
    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    // The adapter registers this as a non-singleton binding, yet each call returns the same stored
    // object, so every injection point receives the one application.
    @Provides
    MainApplication provideApplication() {
        return _application;
    }

    // Bound under the key "android.content.Context" in the adapter; any class injecting a Context
    // gets this one.
    @Provides
    Context provideContext() {
        // The application context is used rather than an activity's, so injected classes that keep
        // it do not hold on to a screen after it closes.
        return _application.getApplicationContext();
    }

    // Lets injected classes look up further objects from the same graph they came from.
    @Provides
    ObjectGraph provideApplicationGraph() {
        // Returns the field as it stands at call time. MainApplication.onCreate assigns it from
        // ObjectGraph.create before calling injectStatics or get, so those injections receive the
        // built graph, while a call before that assignment would get null.
        return _application.getApplicationGraph();
    }

    /**
     * Sign-in with the entitlement service.
     */
    @Provides
    AuthenticationProvider provideAuthenticationProvider(EntitlementAuthenticationProvider provider) {
        // Hands back the injected implementation unchanged. The adapter requests it under the
        // hardcoded key of EntitlementAuthenticationProvider, so switching implementations means
        // changing both this parameter and that key.
        return provider;
    }
}
