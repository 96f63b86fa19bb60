/*
 * Dagger members injector for ManifestJsonDownloadOperation. attach asks the linker for bindings
 * of the logging, entitlement and chrome customization services, plus the members binding of
 * AbstractDynamicContentDownloadOperation. injectMembers fills the three fields and then passes
 * the object to the supertype binding. attach must run before injectMembers, because the binding
 * fields stay null until then.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.logging.LoggingService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding}<{@link ManifestJsonDownloadOperation}> implementation which injects
 * dependencies to {@code com.bosch.dishwasher.app.two.operation.download.ManifestJsonDownloadOperation}
 * fields, as well as its superclass fields (recursively).
 */
public final class ManifestJsonDownloadOperation$$InjectAdapter extends Binding<ManifestJsonDownloadOperation>
	implements MembersInjector<ManifestJsonDownloadOperation> {
	// fields needed to inject
	private Binding<LoggingService> _loggingService;
	private Binding<EntitlementService> _entitlementService;
	private Binding<ChromeCustomization> _chromeCustomization;
	/**
	 * Injects the fields this class inherits from AbstractDynamicContentDownloadOperation.
	 */
	private Binding<AbstractDynamicContentDownloadOperation> supertype;

	public ManifestJsonDownloadOperation$$InjectAdapter() {
		// No provider key is given, so this binding can only inject the fields of an instance
		// built elsewhere; it never constructs the operation.
		super(null, "members/com.bosch.dishwasher.app.two.operation.download.ManifestJsonDownloadOperation", false, ManifestJsonDownloadOperation.class);
	}

	@Override
	public void attach(final Linker linker) {
		// get the dependencies
		this._loggingService = (Binding<LoggingService>) linker.requestBinding("com.bosch.dishwasher.app.two.logging.LoggingService", ManifestJsonDownloadOperation.class, getClass().getClassLoader());
		this._entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.bosch.dishwasher.app.two.entitlement.EntitlementService", ManifestJsonDownloadOperation.class, getClass().getClassLoader());
		this._chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", ManifestJsonDownloadOperation.class, getClass().getClassLoader());
		// The trailing false lets the superclass binding resolve even if that class has no
		// injectable fields of its own.
		this.supertype = (Binding<AbstractDynamicContentDownloadOperation>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.download.AbstractDynamicContentDownloadOperation", ManifestJsonDownloadOperation.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		// add the dependencies to the injectMembersBindings set
		injectMembersBindings.add(this._loggingService);
		injectMembersBindings.add(this._entitlementService);
		injectMembersBindings.add(this._chromeCustomization);
		// Listing the supertype here makes the linker resolve the inherited bindings along with
		// this class's own.
		injectMembersBindings.add(this.supertype);
	}

	@Override
	public void injectMembers(final ManifestJsonDownloadOperation object) {
		// inject own members, then delegate to the supertype
		object._loggingService = this._loggingService.get();
		object._entitlementService = this._entitlementService.get();
		object._chromeCustomization = this._chromeCustomization.get();
		// Own fields are set first, then the superclass fields; every field is filled before
		// injectMembers returns.
		this.supertype.injectMembers(object);
	}

}
