/*
 * Connects a CollectionViewController to the Dagger object graph by field injection. The linker
 * first calls attach, which looks up one binding per dependency by its fully qualified class name.
 * getDependencies then reports those same seventeen bindings as member-injection dependencies so
 * the graph can link and validate them. Finally injectMembers reads an instance from each binding
 * and writes it into the matching field of the controller. All three steps share the seventeen
 * binding fields, so attach must run before the other two.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.content.MediaPlaybackManager;
import com.bosch.dishwasher.app.two.content.MemoryManager;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationManager;
import com.bosch.dishwasher.app.two.operation.download.ApplicationDownloadManager;
import com.bosch.dishwasher.app.two.placeholder.peekaboo.PeekabooManager;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;
import com.bosch.dishwasher.app.two.webview.DpsCordovaWebViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} inject adapter for {@link CollectionViewController}.
 * Used to instantiate a {@link CollectionViewController} which uses 
 * field injection.
 *
 */
public final class CollectionViewController$$InjectAdapter extends Binding<CollectionViewController> 
	implements MembersInjector<CollectionViewController> {

	/**
	 * Each field holds the binding for one dependency and stays null until attach runs. Each one
	 * maps to a same-named field on CollectionViewController, which injectMembers fills.
	 */
	private Binding<BackgroundExecutor> _executor;
	private Binding<EntityFactory> _entityFactory;
	private Binding<ViewFactory> _viewFactory;
	private Binding<ViewControllerFactory> _controllerFactory;
	private Binding<MemoryManager> _memoryManager;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<MediaPlaybackManager> _mediaManager;
	private Binding<PeekabooManager> _peekabooManager;
	private Binding<NetworkUtils> _networkUtils;
	private Binding<EntitlementService> _entitlementService;
	private Binding<CollectionViewUtils> _collectionViewUtils;
	private Binding<ApplicationDownloadManager> _applicationDownloadManager;
	private Binding<AuthenticationModel> _authenticationModel;
	private Binding<DpsCordovaWebViewFactory> _webViewFactory;
	private Binding<PinManager> _pinManager;
	private Binding<OperationManager> _operationManager;
	private Binding<OperationFactory> _operationFactory;
	
	/**
	 * The null provide key registers this binding only under the members key, so it injects fields
	 * into an existing controller rather than constructing one. The false argument marks it as not
	 * a singleton, and the controller class is passed as the object that requires these bindings.
	 */
	public CollectionViewController$$InjectAdapter() {
		super(null, "members/com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewController", false,
				CollectionViewController.class );
	}
	
	/**
	 * attach must be called before getDependencies or injectMembers. Until then every binding
	 * field is null, and those methods would throw NullPointerException when they use them.
	 */
	@Override
	public void attach( Linker linker )
	{
		// requestBinding may hand back a binding that is not yet linked; the linker resolves it
		// later. The cast is unchecked, so a key that names the wrong class only fails when
		// injectMembers assigns the value. The class loader passed here is the one the linker uses
		// to load that binding's adapter.
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", 
				CollectionViewController.class, getClass().getClassLoader());
		_entityFactory = (Binding<EntityFactory>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.model.factory.EntityFactory", 
				CollectionViewController.class, getClass().getClassLoader());
		_viewFactory = (Binding<ViewFactory>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.utils.factories.ViewFactory", 
				CollectionViewController.class, getClass().getClassLoader());
		_controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory", 
				CollectionViewController.class, getClass().getClassLoader());
		_memoryManager = (Binding<MemoryManager>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.content.MemoryManager", 
				CollectionViewController.class, getClass().getClassLoader());
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", 
				CollectionViewController.class, getClass().getClassLoader());
		_mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.content.MediaPlaybackManager", 
				CollectionViewController.class, getClass().getClassLoader());
		_peekabooManager = (Binding<PeekabooManager>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.placeholder.peekaboo.PeekabooManager", 
				CollectionViewController.class, getClass().getClassLoader());
		_networkUtils = (Binding<NetworkUtils>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.utils.NetworkUtils", 
				CollectionViewController.class, getClass().getClassLoader());
		_entitlementService = (Binding<EntitlementService>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.entitlement.EntitlementService", 
				CollectionViewController.class, getClass().getClassLoader());
		_collectionViewUtils = (Binding<CollectionViewUtils>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewUtils", 
				CollectionViewController.class, getClass().getClassLoader());
		_applicationDownloadManager = (Binding<ApplicationDownloadManager>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.operation.download.ApplicationDownloadManager", 
				CollectionViewController.class, getClass().getClassLoader());
		_authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.auth.AuthenticationModel", 
				CollectionViewController.class, getClass().getClassLoader());
		_webViewFactory = (Binding<DpsCordovaWebViewFactory>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.webview.DpsCordovaWebViewFactory", 
				CollectionViewController.class, getClass().getClassLoader());
		_pinManager = (Binding<PinManager>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.collectionview.pinning.PinManager", 
				CollectionViewController.class, getClass().getClassLoader());
		_operationManager = (Binding<OperationManager>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.operation.OperationManager", 
				CollectionViewController.class, getClass().getClassLoader());
		_operationFactory = (Binding<OperationFactory>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.operation.OperationFactory", 
				CollectionViewController.class, getClass().getClassLoader());
	}

	/**
	 * getBindings stays empty because the controller receives nothing through an injected
	 * constructor. Every dependency reaches it through fields, so all seventeen go into
	 * injectMembersBindings.
	 */
	@Override
	public void getDependencies( 
			Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings)
	{
		// Keep this list in step with attach and injectMembers, so that each binding requested in
		// attach appears here once and is linked before use. The target is a set, so a repeated
		// add has no effect.
		injectMembersBindings.add( _executor );
		injectMembersBindings.add( _entityFactory );
		injectMembersBindings.add( _viewFactory );
		injectMembersBindings.add( _controllerFactory );
		injectMembersBindings.add( _memoryManager );
		injectMembersBindings.add( _threadUtils );
		injectMembersBindings.add( _mediaManager );
		injectMembersBindings.add( _peekabooManager );
		injectMembersBindings.add( _networkUtils );
		injectMembersBindings.add( _entitlementService );
		injectMembersBindings.add( _collectionViewUtils );
		injectMembersBindings.add( _applicationDownloadManager );
		injectMembersBindings.add( _authenticationModel );
		injectMembersBindings.add( _webViewFactory );
		injectMembersBindings.add( _pinManager );
		injectMembersBindings.add( _operationManager );
		injectMembersBindings.add( _operationFactory );
	}
	
	/**
	 * Writes straight into the controller's fields, so those fields must be visible from this
	 * package and must not be final. The controller must already exist when this runs.
	 */
	@Override
	public void injectMembers( CollectionViewController object )
	{
		// Each get returns whatever that dependency's binding yields, which is a fresh or a shared
		// instance according to that binding's own scoping. The assignments do not depend on one
		// another, so their order does not matter.
		object._executor = _executor.get();
		object._entityFactory = _entityFactory.get();
		object._viewFactory = _viewFactory.get();
		object._controllerFactory = _controllerFactory.get();
		object._memoryManager = _memoryManager.get();
		object._threadUtils = _threadUtils.get();
		object._mediaManager = _mediaManager.get();
		object._peekabooManager = _peekabooManager.get();
		object._networkUtils = _networkUtils.get();
		object._entitlementService = _entitlementService.get();
		object._collectionViewUtils = _collectionViewUtils.get();
		object._applicationDownloadManager = _applicationDownloadManager.get();
		object._authenticationModel = _authenticationModel.get();
		object._webViewFactory = _webViewFactory.get();
		object._pinManager = _pinManager.get();
		object._operationManager = _operationManager.get();
		object._operationFactory = _operationFactory.get();
	}
}
