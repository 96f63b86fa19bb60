/*
 * Copies a content element's product ids into a list for the entitlement service, and sets the
 * element's entitlement flag from the answer through the operation's modification key.
 */
package com.bosch.dishwasher.app.two.operation.refresh;

import com.bosch.dishwasher.app.two.entitlement.Entitlement;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.google.common.collect.Lists;

import javax.inject.Inject;

/**
 * Asks the entitlement service whether the reader holds an entitlement to a content element's
 * product ids, and records the answer on the element.
 */
public class EntitlementRefreshOperation extends Operation<OperationProgress> {

    @Inject
    EntitlementService _entitlementService;

    private final ContentElement<?> _element;

    public EntitlementRefreshOperation(ContentElement<?> element) {
        super(false);
        _element = element;
    }

    @Override
    protected void doWork() throws Throwable {
        Entitlement entitlement = _entitlementService.getExistingEntitlement(Lists.newArrayList(_element.getProductIds()));
        // No entitlement found (null) and an entitlement whose isEntitlement() is false both store
        // false; only a found entitlement answering true stores true.
        _element.setHasEntitlement(_key, this, entitlement != null && entitlement.isEntitlement());
    }

    @Override
    public String getThreadDescription() {
        return _element.getId();
    }
}
