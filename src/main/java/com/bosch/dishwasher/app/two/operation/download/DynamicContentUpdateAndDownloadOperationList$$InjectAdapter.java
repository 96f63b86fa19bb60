/*
 * Wires Dagger member injection for DynamicContentUpdateAndDownloadOperationList. attach resolves
 * bindings for ArticleViewUtils and OperationFactory by key, plus a members binding for the
 * superclass. getDependencies reports them to the graph, and injectMembers copies their values
 * into the list's fields, then lets the superclass binding inject its own. attach has to run
 * before injectMembers.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationList;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger adapter to inject the fields of {@link DynamicContentUpdateAndDownloadOperationList} and its super-class.
 */
public final class DynamicContentUpdateAndDownloadOperationList$$InjectAdapter extends Binding<DynamicContentUpdateAndDownloadOperationList> implements MembersInjector<DynamicContentUpdateAndDownloadOperationList> {

    // region Fields

    private Binding<ArticleViewUtils> _articleViewUtils;

    private Binding<OperationFactory> _operationFactory;

    private Binding<OperationList> supertype;

    // endregion

    // region Methods

    public DynamicContentUpdateAndDownloadOperationList$$InjectAdapter() {
        // A null provide key means this binding only injects fields into instances built
        // elsewhere; it is not a singleton.
        super(null, "members/com.bosch.dishwasher.app.two.operation.download.DynamicContentUpdateAndDownloadOperationList",
                false, DynamicContentUpdateAndDownloadOperationList.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        _articleViewUtils = (Binding<ArticleViewUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils", DynamicContentUpdateAndDownloadOperationList.class, getClass().getClassLoader());
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.operation.OperationFactory", DynamicContentUpdateAndDownloadOperationList.class, getClass().getClassLoader());
        // With mustHaveInjections set to false, linking still succeeds if OperationList has no
        // @Inject fields.
        supertype = (Binding<OperationList>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.OperationList", DynamicContentUpdateAndDownloadOperationList.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Every binding is a members dependency, and none is a get binding.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_articleViewUtils);
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(DynamicContentUpdateAndDownloadOperationList object) {
        object._articleViewUtils = _articleViewUtils.get();
        object._operationFactory = _operationFactory.get();
        // Superclass fields are injected after this class's two fields.
        supertype.injectMembers(object);
    }

    // endregion

}
