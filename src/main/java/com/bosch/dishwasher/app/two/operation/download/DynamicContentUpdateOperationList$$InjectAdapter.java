package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils;
import com.bosch.dishwasher.app.two.operation.OperationList;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding}<{@link DynamicContentUpdateOperationList}> implementation which injects
 * dependencies to {@code com.bosch.dishwasher.app.two.operation.download.DynamicContentUpdateOperationList}
 * fields, as well as its superclass fields (recursively).
 */
public final class DynamicContentUpdateOperationList$$InjectAdapter extends Binding<DynamicContentUpdateOperationList>
	implements MembersInjector<DynamicContentUpdateOperationList> {
	// fields needed to inject
	private Binding<ArticleViewUtils> _articleViewUtils;
	private Binding<OperationList> supertype;

	public DynamicContentUpdateOperationList$$InjectAdapter() {
		// The provide key is null, so this binding never constructs the class. It only injects
		// fields into an instance built with the constructor arguments.
		super(null, "members/com.bosch.dishwasher.app.two.operation.download.DynamicContentUpdateOperationList", false, DynamicContentUpdateOperationList.class);
	}

	@Override
	public void attach(final Linker linker) {
		// get the dependencies
		this._articleViewUtils = (Binding<ArticleViewUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils", DynamicContentUpdateOperationList.class, getClass().getClassLoader());
		// The "members/" key requests field injection of OperationList, so the superclass fields
		// are filled as well.
		this.supertype = (Binding<OperationList>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.OperationList", DynamicContentUpdateOperationList.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		// add the dependencies to the injectMembersBindings set
		injectMembersBindings.add(this._articleViewUtils);
		injectMembersBindings.add(this.supertype);
	}

	@Override
	public void injectMembers(final DynamicContentUpdateOperationList object) {
		// inject own members, then delegate to the supertype
		object._articleViewUtils = this._articleViewUtils.get();
		// This class's own field is set first, then the superclass fields.
		this.supertype.injectMembers(object);
	}

}
