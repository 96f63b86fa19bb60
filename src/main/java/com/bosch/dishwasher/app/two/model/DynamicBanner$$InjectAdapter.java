/*
 * Dagger binding that creates DynamicBanner objects and fills their injected fields. attach
 * resolves the parser binding and the members binding for DynamicContent, and getDependencies
 * reports both. get builds a banner through the package-private constructor and then runs
 * injectMembers, which sets the parser and hands the object to the DynamicContent members
 * injector.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DynamicBanner$$InjectAdapter
        extends Binding<DynamicBanner>
        implements Provider<DynamicBanner>, MembersInjector<DynamicBanner> {
    private Binding<EntityDeliveryServiceParser> _entityParser;
    private Binding<DynamicContent> supertype;

    public DynamicBanner$$InjectAdapter() {
        super("com.bosch.dishwasher.app.two.model.DynamicBanner", "members/com.bosch.dishwasher.app.two.model.DynamicBanner", false, DynamicBanner.class);
    }

    @Override
    public void attach(Linker linker) {
        _entityParser = (Binding<EntityDeliveryServiceParser>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser", DynamicBanner.class, getClass().getClassLoader());
        // The "members/" key asks for DynamicContent's field injector rather than a provider, so
        // fields inherited by the banner also get filled.
        supertype = (Binding<DynamicContent>) linker.requestBinding("members/com.bosch.dishwasher.app.two.model.DynamicContent", DynamicBanner.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_entityParser);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DynamicBanner get() {
        DynamicBanner result = new DynamicBanner();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DynamicBanner object) {
        object._entityParser = _entityParser.get();
        // Superclass fields are injected after the banner's own parser field.
        supertype.injectMembers(object);
    }

}
