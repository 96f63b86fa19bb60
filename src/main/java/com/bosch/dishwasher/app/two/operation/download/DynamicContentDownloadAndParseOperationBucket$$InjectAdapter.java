/*
 * Wires Dagger member injection for DynamicContentDownloadAndParseOperationBucket. attach looks up
 * a binding for each injected type by its key string through the Linker. getDependencies reports
 * those bindings to the graph, and injectMembers copies their current values into the bucket's
 * package-visible fields. attach must run before injectMembers, or every binding is still null
 * when it is dereferenced.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.operation.OperationBucket;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.utils.SharedResourceUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger adapter to inject the fields of {@link DynamicContentDownloadAndParseOperationBucket} and its super-class.
 */
public final class DynamicContentDownloadAndParseOperationBucket$$InjectAdapter extends Binding<DynamicContentDownloadAndParseOperationBucket> implements MembersInjector<DynamicContentDownloadAndParseOperationBucket> {

    // region Fields

    private Binding<OperationFactory> _operationFactory;
    private Binding<PurgeManager> _purgeManager;
    private Binding<SharedResourceUtils> _sharedResourceUtils;

    private Binding<OperationBucket> supertype;

    // endregion

    // region Methods

    public DynamicContentDownloadAndParseOperationBucket$$InjectAdapter() {
        // A null provide key with a "members/" key makes this binding inject fields only; it
        // cannot construct the bucket, whose constructor takes arguments. The false marks the
        // binding as not singleton.
        super(null, "members/com.bosch.dishwasher.app.two.operation.download.DynamicContentDownloadAndParseOperationBucket",
                false, DynamicContentDownloadAndParseOperationBucket.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.operation.OperationFactory", DynamicContentDownloadAndParseOperationBucket.class, getClass().getClassLoader());
        _purgeManager = (Binding<PurgeManager>) linker.requestBinding("com.bosch.dishwasher.app.two.operation.purge.PurgeManager", DynamicContentDownloadAndParseOperationBucket.class, getClass().getClassLoader());
        _sharedResourceUtils = (Binding<SharedResourceUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.SharedResourceUtils", DynamicContentDownloadAndParseOperationBucket.class, getClass().getClassLoader());
        // The superclass is requested by its "members/" key with mustHaveInjections set to false,
        // so linking still works if OperationBucket declares no @Inject fields of its own.
        supertype = (Binding<OperationBucket>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.OperationBucket", DynamicContentDownloadAndParseOperationBucket.class, getClass().getClassLoader(), false, true);
    }

    /**
     * All four bindings are members-injection dependencies, and none is a get binding, because
     * this adapter never calls a constructor.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(_purgeManager);
        injectMembersBindings.add(_sharedResourceUtils);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(DynamicContentDownloadAndParseOperationBucket object) {
        object._operationFactory = _operationFactory.get();
        object._purgeManager = _purgeManager.get();
        object._sharedResourceUtils = _sharedResourceUtils.get();
        // The superclass binding fills OperationBucket's own injected fields after this class's
        // three fields are set.
        supertype.injectMembers(object);
    }

    // endregion

}
