/*
 * Builds the singleton AuthenticationModel in two stages: the constructor receives SignalFactory
 * and AuthenticationProvider, and five fields are set afterwards. attach resolves all seven
 * bindings by class-name key. getDependencies then sorts them into constructor needs and field
 * needs, and get constructs the model before calling injectMembers. The constructor runs before
 * any of the five fields is set, so it can use only its two arguments.
 */
package com.bosch.dishwasher.app.two.auth;

import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger's generated class to build our AuthenticationModel objects.
 *
 */
public final class AuthenticationModel$$InjectAdapter extends Binding<AuthenticationModel> implements
		MembersInjector<AuthenticationModel>, Provider<AuthenticationModel> {

	private Binding<BackgroundExecutor> _executor;
	private Binding<OperationFactory> _operationFactory;
	/**
	 * Of the seven bindings, only this one and the next are passed to the constructor; the other
	 * five are used for field injection.
	 */
	private Binding<SignalFactory> _signalFactory;
	private Binding<AuthenticationProvider> _authenticationProvider;
	private Binding<PinManager> _pinManager;
	private Binding<DatabaseUtils> _databaseUtils;
	private Binding<SettingsService> _settingsService;

	public AuthenticationModel$$InjectAdapter() {
		// Both keys are set, and true marks the model as a singleton, so the graph reuses one
		// instance.
		super("com.bosch.dishwasher.app.two.auth.AuthenticationModel",
				"members/com.bosch.dishwasher.app.two.auth.AuthenticationModel", true,
				AuthenticationModel.class);
	}

	@Override
	public void attach(Linker linker) {
		_signalFactory = (Binding<SignalFactory>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.signal.SignalFactory", AuthenticationModel.class,
				getClass().getClassLoader());
		_authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.auth.AuthenticationProvider",
				AuthenticationModel.class, getClass().getClassLoader());
		_operationFactory = (Binding<OperationFactory>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.operation.OperationFactory", AuthenticationModel.class,
				getClass().getClassLoader());
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", AuthenticationModel.class,
				getClass().getClassLoader());
		_pinManager = (Binding<PinManager>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.collectionview.pinning.PinManager", AuthenticationModel.class,
				getClass().getClassLoader());
		_databaseUtils = (Binding<DatabaseUtils>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.utils.DatabaseUtils", AuthenticationModel.class,
				getClass().getClassLoader());
		_settingsService = (Binding<SettingsService>) linker
				.requestBinding("com.bosch.dishwasher.app.two.configuration.SettingsService",
						AuthenticationModel.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// These two go in getBindings because get needs them to call the constructor, while the
		// remaining five matter only to injectMembers.
		getBindings.add(_signalFactory);
		getBindings.add(_authenticationProvider);
		injectMembersBindings.add(_operationFactory);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_pinManager);
		injectMembersBindings.add(_databaseUtils);
		injectMembersBindings.add(_settingsService);
	}

	@Override
	public AuthenticationModel get() {
		// The constructor already subscribes _authenticationChangedHandler to the provider. That
		// handler reads _settingsService and _pinManager, so those fields hold values only after
		// injectMembers below returns.
		AuthenticationModel result = new AuthenticationModel(_signalFactory.get(),
				_authenticationProvider.get());
		injectMembers(result);
		return result;
	}

	/**
	 * injectMembers can also be called on a model built elsewhere, and it overwrites each of the
	 * five fields with its binding's current value.
	 */
	@Override
	public void injectMembers(AuthenticationModel object) {
		object._operationFactory = _operationFactory.get();
		object._executor = _executor.get();
		object._pinManager = _pinManager.get();
		object._databaseUtils = _databaseUtils.get();
		object._settingsService = _settingsService.get();
	}
}
