/*
 * Builds the one ApplicationOpenHelper for the object graph. attach fetches three bindings from
 * the linker: Context, UpgradeHelper, and member injection for the OrmLite superclass.
 * getDependencies reports Context as the constructor's need and the other two as member-injection
 * needs. get builds the helper with the Context and then injects its fields. attach must run
 * before get or injectMembers, because until then the binding fields are null.
 */
package com.bosch.dishwasher.app.two.persistence;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates and injects ApplicationOpenHelper instances.
 */
public final class ApplicationOpenHelper$$InjectAdapter extends Binding<ApplicationOpenHelper>
		implements MembersInjector<ApplicationOpenHelper>, Provider<ApplicationOpenHelper> {
	private Binding<Context> contextBinding;
	private Binding<UpgradeHelper> upgradeHelperBinding;
	private Binding<OrmLiteSqliteOpenHelper> superBinding;

	public ApplicationOpenHelper$$InjectAdapter() {
		// The true flag makes this binding a singleton, which matters because the helper's
		// constructor throws if a second instance is made.
		super(
				"com.bosch.dishwasher.app.two.persistence.ApplicationOpenHelper",
				"members/com.bosch.dishwasher.app.two.persistence.ApplicationOpenHelper",
				true, ApplicationOpenHelper.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 */
	@Override
	public void attach(Linker linker) {
		contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context",
				ApplicationOpenHelper.class, getClass().getClassLoader());
		upgradeHelperBinding = (Binding<UpgradeHelper>) linker.requestBinding(
				"com.bosch.dishwasher.app.two.persistence.UpgradeHelper", ApplicationOpenHelper.class,
				getClass().getClassLoader());
		// The trailing flags let the OrmLite superclass be linked even if it has no injectable
		// members.
		superBinding = (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding(
				"members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper",
				ApplicationOpenHelper.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Used internally to get dependencies
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		getBindings.add(contextBinding);
		injectMembersBindings.add(upgradeHelperBinding);
		injectMembersBindings.add(superBinding);
	}

	/**
	 * Used internally to create an injected instance
	 */
	@Override
	public ApplicationOpenHelper get() {
		ApplicationOpenHelper result = new ApplicationOpenHelper(contextBinding.get());
		// _upgradeHelper is set only here, after construction, so the constructor cannot use it;
		// onCreate and onUpgrade run later and depend on it.
		injectMembers(result);
		return result;
	}

	/**
	 * Used internally to inject fields
	 */
	@Override
	public void injectMembers(ApplicationOpenHelper object) {
		object._upgradeHelper = upgradeHelperBinding.get();
		superBinding.injectMembers(object);
	}

}
