/*
 * Members-injection binding for SharedResourceJsonDownloadOperation: attach looks up the
 * EntitlementService binding and the members binding of FileListDownloadOperation, getDependencies
 * reports both as members-injection dependencies, and injectMembers fills the entitlement field
 * before handing the same object to the superclass binding.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SharedResourceJsonDownloadOperation$$InjectAdapter extends Binding<SharedResourceJsonDownloadOperation> implements MembersInjector<SharedResourceJsonDownloadOperation>
{
    private Binding<EntitlementService> _entitlementService;
    private Binding<FileListDownloadOperation> supertype;

    public SharedResourceJsonDownloadOperation$$InjectAdapter() {
        // No provide key is passed, so this binding serves only members injection, and it is not a
        // singleton.
        super(null, "members/com.bosch.dishwasher.app.two.operation.download.SharedResourceJsonDownloadOperation", false, SharedResourceJsonDownloadOperation.class);
    }
    
    @Override
    public void attach(Linker linker) {
        // A key without the members/ prefix asks for an instance; the members/ key below asks for
        // the superclass's own field injection.
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.bosch.dishwasher.app.two.entitlement.EntitlementService", SharedResourceJsonDownloadOperation.class, getClass().getClassLoader());
        supertype = (Binding<FileListDownloadOperation>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.FileListDownloadOperation", SharedResourceJsonDownloadOperation.class, getClass().getClassLoader(), false, true);

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(SharedResourceJsonDownloadOperation object)
    {
        // Fields declared on this class are set first, then the superclass binding injects the
        // inherited ones on the same object.
        object._entitlementService = _entitlementService.get();
        supertype.injectMembers(object);
    }

}
