package com.bosch.dishwasher.app.two.auth;

import android.content.Intent;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;
import com.bosch.dishwasher.app.two.collectionview.controller.LoadAt;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationOwner;
import com.bosch.dishwasher.app.two.operation.OperationOwnerDelegate;
import com.bosch.dishwasher.app.two.operation.SignInOperation;
import com.bosch.dishwasher.app.two.operation.SignOutOperation;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class provides all authentication services and information.
 */
@Singleton
public class AuthenticationModel implements OperationOwner {

	/**
	 * Holds the single state-changing operation. Every change is re-published as a
	 * currentStateChangingOperation property change, which AuthenticationHandler listens for.
	 */
	private final OperationOwnerDelegate _operationOwnerDelegate = new OperationOwnerDelegate(null) {
		@Override
		protected void onStateChangingOperationChange(Operation oldOperation, Operation newOperation) {
			_changedSignal.dispatch(PropertyChange.createList(AuthenticationModel.this, "currentStateChangingOperation", oldOperation, newOperation));
		}
	};

	private final AuthenticationProvider _authenticationProvider;
	private final Signal.Handler<PropertyChange<AuthenticationProvider>> _authenticationChangedHandler = new Signal.Handler<PropertyChange<AuthenticationProvider>>() {
		@Override
		public void onDispatch(PropertyChange<AuthenticationProvider> change) {
			if (change.getPropertyName().equals("isAuthenticated")) {
				// In preview mode restricted collections are not re-marked, but the isSignedIn
				// change below is still dispatched.
				if(! _settingsService.isPreview()) {
					// The new value must be a non-null Boolean, since unboxing null throws.
					// Sign-in asks for a visibility check and update; sign-out forces an update.
					if (( (Boolean) change.getNewValue()) == true) {
						markRestrictedContentToTryAutoVisibilityUpdateAndTryAutoUpdate();
					} else {
						markRestrictedContentToForceAutoUpdate();
					}
				}
				// The provider's isAuthenticated is re-published as isSignedIn. This happens
				// before the sign-out cleanup below runs.
				_changedSignal.dispatch(PropertyChange.createList(AuthenticationModel.this,
						"isSignedIn", change.getOldValue(), change.getNewValue()));

				// We just signed out. Clean up all the now unauthorized content from our device.
				if ((Boolean) change.getNewValue() == false) {
					// unpin all content that we no longer have permission to view.
					_pinManager.unpinNonEntitledCollections();

					// Force a reload of collections, so that the unauthorized collections revert back
					// to their private states.
					CollectionElement rootContentCollection = ((Publication) MainApplication.getPublication().getCurrent()).getTopLevelContent();
					// The reload starts at the current publication's top-level content collection.
					LoadAt loadAt = new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, Integer.valueOf(rootContentCollection.getId()));
					Intent intent = new Intent(MainApplication.getAppContext(), CollectionActivity.class);
					intent.putExtra("load_at", loadAt);
					// NEW_TASK is required when starting an activity from the application context.
					// CLEAR_TASK drops the existing activities so no screen keeps showing content
					// from before the sign-out.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					MainApplication.getAppContext().startActivity(intent);
				}
			} else if(change.getPropertyName().equals("isAuthenticationEnabled")) {
				// The provider's isAuthenticationEnabled is exposed under the name
				// hasAuthentication.
				_changedSignal.dispatch(PropertyChange.createList(AuthenticationModel.this,
						"hasAuthentication", change.getOldValue(), change.getNewValue()));
			}
		}
	};

	@Inject BackgroundExecutor _executor;
	@Inject OperationFactory _operationFactory;
	@Inject PinManager _pinManager;
	@Inject DatabaseUtils _databaseUtils;
	@Inject SettingsService _settingsService;

	private final SignalFactory.SignalImpl<List<PropertyChange<AuthenticationModel>>> _changedSignal;

	/**
	 * Constructor for this class. Do NOT call directly! Dagger instantiates this to allow the
	 * member injection.
	 * @param signalFactory The SignalFactory providing a SignalImpl.
	 * @param authenticationProvider Our internal reference to our authentication provider.
	 */
	@Inject
	public AuthenticationModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider) {
		// Subscribing here means the model hears provider changes from creation on. The handler
		// also reads member-injected fields, which are only set after this constructor returns.
		_changedSignal = signalFactory.createSignal();
		_authenticationProvider = authenticationProvider;
		_authenticationProvider.getChangedSignal().add(_authenticationChangedHandler);
	}
	
	@Override
	public Operation<?> getCurrentStateChangingOperation() {
		return _operationOwnerDelegate.getCurrentStateChangingOperation();
	}

	@Override
	public void registerOperation(Operation<?> operation) {
		_operationOwnerDelegate.registerOperation(operation);
	}

	@Override
	public void operationComplete(Operation<?> operation) {
		_operationOwnerDelegate.operationComplete(operation);
	}

	@Override
	public boolean validateKey(ModificationKey key) {
		return _operationOwnerDelegate.validateKey(key);
	}

	/**
	 * Returns a Signal that is dispatched whenever one of our properties are changed.
	 */
	public Signal<List<PropertyChange<AuthenticationModel>>> getChangedSignal() {
		return _changedSignal;
	}

	/**
	 * This method can be used to sign in to the platform if needed. If one of our
	 * state-changing operations is running, this method will not start a sign-in
	 * operation.
	 * 
	 * @param username
	 *            The user ID for the sign in.
	 * @param password
	 *            The password for the sign in.
	 * @return
	 *      If a new SignInOperation was started, returns that operation's reference.
	 *      If null, none was started.
	 */
	public SignInOperation signIn(String username, String password) {
		SignInOperation result = null;
		// Only one state-changing operation may run at a time. While one is registered, no sign-in
		// starts and null is returned.
		if (getCurrentStateChangingOperation() == null) {

			result = _operationFactory.createSignIn(this, username, password);
			try {
				result.start(_executor);
			} catch(Operation.DoubleStartException ex) {
				DpsLog.w(DpsLogCategory.MODEL, ex, "Unexpected double start");
				result = null;
			}
		}
		return result;
	}

	/**
	 * This method can be used to sign out of the platform, if we're logged in.
	 * @return
	 *      If a new SignOutOperation was started, returns that operation's reference.
	 *      If null, none was started.
	 */
	public SignOutOperation signOut() {
		SignOutOperation result = null;
		// This follows the same single-operation rule as signIn.
		if (getCurrentStateChangingOperation() == null) {
			result = _operationFactory.createSignOut(this);

			try {
				result.start(_executor);
			} catch(Operation.DoubleStartException ex) {
				DpsLog.w(DpsLogCategory.MODEL, ex, "Unexpected double start");
				result = null;
			}
		}
		return result;
	}

	/**
	 * Read from the provider on every call. The model caches no sign-in state.
	 */
	public boolean isSignedIn() {
		return _authenticationProvider.isAuthenticated();
	}

    public boolean isAuthenticationUsingWebView() {
        return _authenticationProvider.isAuthenticationUsingWebView();
    }

	public boolean hasAuthentication() {
		return _authenticationProvider.isAuthenticationEnabled();
	}

	public void markRestrictedContentToForceAutoUpdate() {
		List<UnversionedReference> restrictedCollections = _databaseUtils.getAllUnversionedReferenceCollectionWithHash();
		// Used on sign-out. Each collection is flagged and then persisted one by one.
		for (UnversionedReference<FilteredCollection> unversionedCollection: restrictedCollections) {
			unversionedCollection.setForceAutoUpdate(true);
			unversionedCollection.backgroundPersist();
		}
	}

	public void markRestrictedContentToTryAutoVisibilityUpdateAndTryAutoUpdate() {
		List<UnversionedReference> restrictedCollections = _databaseUtils.getAllUnversionedReferenceCollectionWithHash();
		// Used on sign-in. Both flags are set on each collection before it is persisted.
		for (UnversionedReference<FilteredCollection> unversionedCollection: restrictedCollections) {
			unversionedCollection.setTryAutoVisibilityUpdate(true);
			unversionedCollection.setTryAutoUpdate(true);
			unversionedCollection.backgroundPersist();
		}
	}
}
