/*
 * Members-injection binding for SharedResourcesDownloadOperationBucket: attach requests the
 * OperationFactory binding and the OperationBucket members binding, getDependencies reports both,
 * and injectMembers sets the factory field and then lets the superclass binding inject the
 * inherited members on the same object.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.operation.OperationBucket;
import com.bosch.dishwasher.app.two.operation.OperationFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SharedResourcesDownloadOperationBucket$$InjectAdapter extends Binding<SharedResourcesDownloadOperationBucket> implements MembersInjector<SharedResourcesDownloadOperationBucket>
{
    private Binding<OperationFactory> _operationFactory;
    private Binding<OperationBucket> supertype;

    public SharedResourcesDownloadOperationBucket$$InjectAdapter() {
        // No provide key is passed, so the bucket is only members-injected here, never provided,
        // and it is not a singleton.
        super(null, "members/com.bosch.dishwasher.app.two.operation.download.SharedResourcesDownloadOperationBucket", false, SharedResourcesDownloadOperationBucket.class);
    }
    
    @Override
    public void attach(Linker linker) {
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.operation.OperationFactory", SharedResourcesDownloadOperationBucket.class, getClass().getClassLoader());
        supertype = (Binding<OperationBucket>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.OperationBucket", SharedResourcesDownloadOperationBucket.class, getClass().getClassLoader(), false, true);

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(SharedResourcesDownloadOperationBucket object)
    {
        // Own field first, then the superclass binding; the bucket needs the factory before any of
        // its items is submitted.
        object._operationFactory = _operationFactory.get();
        supertype.injectMembers(object);
    }

}
