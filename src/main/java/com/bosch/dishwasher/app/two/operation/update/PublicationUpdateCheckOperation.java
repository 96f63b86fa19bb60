/*
 * Extends the entity update check for publications by getting the publication's top-level
 * collection ready before the new publication version is stored. When the new descriptor's
 * top-level collection differs from the one the current version uses, that collection is either
 * refreshed, if it is only a shell, or checked for its own update. In both cases the operation
 * waits for that work to finish.
 */
package com.bosch.dishwasher.app.two.operation.update;

import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.PublicationDescriptor;

public class PublicationUpdateCheckOperation extends EntityUpdateCheckOperation
{
    private UnversionedReference<Publication> _publication;

    public PublicationUpdateCheckOperation(UnversionedReference<Publication> entity)
    {
        super(entity);
        _publication = entity;
    }

    @Override
    protected void processDependencies(EntityDescriptor newDesc) throws Throwable
    {
        // Fixup default filter
        PublicationDescriptor desc = (PublicationDescriptor) newDesc;
        CollectionDescriptor topLevelContentDescriptor = Publication.getTopLevelContentDescriptor(desc);
        if (topLevelContentDescriptor == null)
        {
            // A publication descriptor without top-level content aborts the whole update, so the
            // new publication version is not stored.
            throw new Exception("No top level collection in the publication descriptor");
        }

        Collection topLevelCollection = _entityFactory.getOrCreateFilteredCollection(topLevelContentDescriptor);
        UnversionedReference<Collection> reference = _entityFactory.getOrCreateUnversionedReference(topLevelContentDescriptor.entityId, topLevelCollection);

        if(!_publication.getCurrent().getTopLevelContent().getContentElement().getEntityId().equals(topLevelCollection.getEntityId()))
        {
            if(reference.getCurrent().isShell())
            {
                // Waiting here blocks this operation's thread until the collection work finishes,
                // which keeps the publication from being stored first.
                reference.getCurrent().refresh().waitForCompletion();
            }
            else
            {
                reference.checkForUpdate(true, false).waitForCompletion();
            }
        }
    }
}
