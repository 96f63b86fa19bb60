/*
 * Builds ModelObjectCache and fills in its fields. attach resolves the ObjectGraph binding and
 * member injection for ReferenceObjectCache. getDependencies lists both as member-injection needs,
 * with nothing for the constructor. get calls the no-arg constructor, then injectMembers sets
 * applicationGraph before running superclass member injection.
 */
package com.bosch.dishwasher.app.two.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates and injects ModelObjectCache instances.
 */
public final class ModelObjectCache$$InjectAdapter extends Binding<ModelObjectCache>
		implements MembersInjector<ModelObjectCache>, Provider<ModelObjectCache> {
	private Binding<ObjectGraph> applicationGraph;
	private Binding<ReferenceObjectCache> superBinding;

	public ModelObjectCache$$InjectAdapter() {
		super(
				"com.bosch.dishwasher.app.two.persistence.ModelObjectCache",
				"members/com.bosch.dishwasher.app.two.persistence.ModelObjectCache", true,
				ModelObjectCache.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 */
	@Override
	public void attach(Linker linker) {
		applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph",
				ModelObjectCache.class, getClass().getClassLoader());
		superBinding = (Binding<ReferenceObjectCache>) linker.requestBinding(
				"members/com.j256.ormlite.dao.ReferenceObjectCache", ModelObjectCache.class,
				getClass().getClassLoader(), false, true);
	}

	/**
	 * Used internally to get dependencies
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(applicationGraph);
		injectMembersBindings.add(superBinding);
	}

	/**
	 * Used internally to create an injected instance
	 */
	@Override
	public ModelObjectCache get() {
		// Until injectMembers sets applicationGraph, put cannot inject Persistent objects, because
		// put calls applicationGraph.inject on them.
		ModelObjectCache result = new ModelObjectCache();
		injectMembers(result);
		return result;
	}

	/**
	 * Used internally to inject fields
	 */
	@Override
	public void injectMembers(ModelObjectCache object) {
		object.applicationGraph = applicationGraph.get();
		superBinding.injectMembers(object);
	}

}
