/*
 * Checks the entity model against an in-memory JSON collection descriptor: parsing, persisting
 * through the app graph's entity factory, reading back, updating with change signals, sizing card
 * templates, pin-state queries and scroll-position tracking. storeCollection is the shared path
 * for most tests: parse the descriptor, attach its card templates to its layout, persist the
 * layout, then create and persist the collection. Some tests clear the model object cache so the
 * next read must rebuild objects from the database rather than return cached ones. The factory and
 * parser are fetched fresh in setUp for each test.
 */
package com.bosch.dishwasher.app.two.model;

import android.graphics.Point;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.TestModule;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionScrollPositionManager;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionScrollPositionManager.ScrollPositionManagerMode;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.model.preflight.PreflightPublication;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.persistence.ModelObjectCache;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.ModificationKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntityModelTest {
    /**
     * The descriptor holds one article "a1" at version 2, a nested collection "sub" with only a
     * self link, a layout of 2 phone columns by 4 phone rows, and a single card template spanning
     * 2 columns and 1 row.
     */
    private static final String COLLECTION = "{\"entityType\":\"collection\",\"entityId\":\"urn:p:collection:top\","
            + "\"entityName\":\"top\",\"version\":\"1\",\"title\":\"Top\","
            + "\"links\":{\"self\":{\"href\":\"/publication/p/collection/top;version=1\"},\"layout\":{\"href\":\"/publication/p/layout/l;version=1\"}},"
            + "\"elements\":[{\"entityType\":\"article\",\"entityName\":\"a1\",\"version\":\"2\",\"title\":\"First\","
            + "\"links\":{\"self\":{\"href\":\"/publication/p/article/a1;version=2\"}}},"
            + "{\"entityType\":\"collection\",\"entityName\":\"sub\",\"links\":{\"self\":{\"href\":\"/publication/p/collection/sub;version=1\"}}}],"
            + "\"layout\":{\"entityType\":\"layout\",\"version\":\"1\",\"phoneColumns\":2,\"phoneRows\":4,"
            + "\"links\":{\"self\":{\"href\":\"/publication/p/layout/l;version=1\"}}},"
            + "\"cardTemplates\":[{\"entityType\":\"cardTemplate\",\"index\":0,\"blueprint\":{\"columnSpan\":2,\"rowSpan\":1}}]}";

    private EntityFactory _factory;
    private EntityDeliveryServiceParser _parser;

    @Before
    public void setUp() {
        _factory = MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class);
        _parser = TestModule.get(EntityDeliveryServiceParser.class);
    }

    private FilteredCollection storeCollection(String json) throws Exception {
        final CollectionDescriptor desc = _parser.parseCollection(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        // The parser returns card templates beside the layout rather than inside it, so they are
        // copied onto the layout before the layout is stored.
        desc.layout.cardTemplates = desc.cardTemplates;
        // The layout is stored before the collection is created from the same descriptor, whose
        // links point at that layout.
        _factory.getOrCreateLayout(desc.layout).persist();
        final FilteredCollection collection = _factory.getOrCreateFilteredCollection(desc);
        collection.persist();
        return collection;
    }

    @Test
    public void storedEntitiesAreReadBackFromTheDatabase() throws Exception {
        final FilteredCollection stored = storeCollection(COLLECTION);
        // With the cache cleared, getEntity has to rebuild the collection from stored rows, which
        // assertNotSame then confirms.
        TestModule.get(ModelObjectCache.class).clearAll();

        final FilteredCollection read = (FilteredCollection) _factory.getEntity(EntityType.COLLECTION, stored.getId());
        assertNotSame(stored, read);
        assertEquals("Top", read.getTitle());
        // Elements come from the leading chunk in descriptor order: the article first, then the
        // nested collection.
        final List<CollectionElement> elements = read.getLeadingChunk().getElementsClone();
        assertEquals(2, elements.size());
        assertEquals("First", ((Article) elements.get(0).getContentElement()).getTitle());
        assertTrue(elements.get(1).getContentElement() instanceof FilteredCollection);
        // The element's back-reference points at the freshly read collection, not at the instance
        // stored earlier.
        assertSame(read, elements.get(0).getCollection());
    }

    @Test
    public void aDeliveredDocumentUpdatesItsEntityAndSignalsTheChanges() throws Exception {
        final FilteredCollection collection = storeCollection(COLLECTION);
        final List<String> changes = new ArrayList<>();
        // The handler flattens each dispatched batch into "name=value" strings, so the assertion
        // can find the title change whatever else changed with it.
        collection.getChangedSignal().add(new Signal.Handler<List<PropertyChange<Collection>>>() {
            @Override
            public void onDispatch(List<PropertyChange<Collection>> data) {
                for (PropertyChange<Collection> change : data) {
                    changes.add(change.getPropertyName() + "=" + change.getNewValue());
                }
            }
        });
        // The newer descriptor differs from the stored one only in its title.
        final CollectionDescriptor newer = _parser.parseCollection(new ByteArrayInputStream(
                COLLECTION.replace("\"Top\"", "\"Renamed\"").getBytes(StandardCharsets.UTF_8)));
        collection.updateWith(new ModificationKey(), this, newer, false);

        // Using the recorded list as the message shows every change that did arrive if the title
        // change is missing.
        assertTrue(changes.toString(), changes.contains("title=Renamed"));
        assertEquals("Renamed", collection.getTitle());
    }

    @Test
    public void aCardTemplateIsDistilledToPixelsForTheScreen() throws Exception {
        final FilteredCollection collection = storeCollection(COLLECTION);
        // The first element's template is the only card template, index 0, spanning 2 columns by 1
        // row.
        final CardTemplate template = collection.getLeadingChunk().getElementsClone().get(0).getCardTemplate();
        // With 2 columns across 1000 pixels a column is 500 wide, so a 2-column span gives 1000;
        // with 4 rows across 2000 pixels a row is 500 high, so a 1-row span gives 500.
        final DistilledCardTemplate distilled = template.getDistilled(collection.getMatrix(), new Point(1000, 2000));
        assertEquals(1000, distilled.width);
        assertEquals(500, distilled.height);
    }

    @Test
    public void getOrCreateGivesOneObjectARowAndPinStatesAreQueried() throws Exception {
        final FilteredCollection collection = storeCollection(COLLECTION);
        // Storing the same descriptor again returns the very same object, so getOrCreate reuses
        // one instance per stored row.
        assertSame(collection, storeCollection(COLLECTION));

        final DatabaseUtils databaseUtils = TestModule.get(DatabaseUtils.class);
        // Two collections are stored, "top" and the nested "sub", and neither is pinned yet, so
        // both lack the PINNED state.
        assertEquals(2, databaseUtils.getCollectionsWithoutPinState(FilteredCollection.PinState.PINNED, "lastAccessedTime", true).size());
        collection.setPinState(new ModificationKey(), this, FilteredCollection.PinState.PINNED);
        collection.persist();
        // Once top is pinned and persisted, only sub still lacks PINNED, and only top lacks NONE.
        assertEquals(1, databaseUtils.getCollectionsWithoutPinState(FilteredCollection.PinState.PINNED, "lastAccessedTime", true).size());
        assertEquals(1, databaseUtils.getCollectionsWithoutPinState(FilteredCollection.PinState.NONE, "lastAccessedTime", true).size());
    }

    @Test
    public void aScrollPositionFindsItsElementPastANamelessOneAndAPinningOneStopsFollowingAtDestroy() throws Exception {
        // Dropping the article's entityName leaves the first element nameless, so finding "sub" by
        // name has to pass over it.
        final FilteredCollection collection = storeCollection(COLLECTION.replace("\"entityName\":\"a1\",", ""));
        final CollectionElement element = _factory.createCollectionElement(null, collection, 0);
        // The position names its focus element "sub" and gives no chunk or element list, leaving
        // the manager to resolve the index.
        element.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "sub", null, null), null, false);
        final SignalFactory signals = new SignalFactory();
        final CollectionScrollPositionManager manager = new CollectionScrollPositionManager(element, collection,
                ScrollPositionManagerMode.COLLECTION_FRAGMENT, signals, false);
        // The named focus resolves to index 1, the place of "sub" after the nameless article.
        assertEquals(1, manager.getScrollPosition().getFocusIndex());
        // Setting the same named position through the manager itself resolves to the same index.
        manager.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "sub", null, null), null, false, false);
        assertEquals(1, manager.getScrollPosition().getFocusIndex());

        // A second manager on the same element in PINNING mode, sharing the signal factory with
        // the first.
        final CollectionScrollPositionManager pinning = new CollectionScrollPositionManager(element, collection,
                ScrollPositionManagerMode.PINNING, signals, false);
        final List<CollectionElement> viewable = collection.getLeadingChunk().getViewableElements();
        final CollectionScrollPosition first = new CollectionScrollPosition(0, 0, 0, null, collection.getLeadingChunk(), viewable);
        element.setScrollPosition(first, null, false);
        // While alive, the pinning manager follows positions set on the element and hands back the
        // same object.
        assertSame(first, pinning.getScrollPosition());
        // After onDestroy it stops following the element, so the later position at index 1 is not
        // taken up and it still returns first.
        pinning.onDestroy();
        element.setScrollPosition(new CollectionScrollPosition(1, 1, 1, "sub", collection.getLeadingChunk(), viewable), null, false);
        assertSame(first, pinning.getScrollPosition());
    }

    @Test
    public void aPreflightAccountMadeInCodeIsStored() throws Exception {
        // backgroundPersist stores the account off the test thread, so the loop polls the factory
        // every 20 ms for up to 5 seconds before asserting.
        new MasterAccount("m1", "Account", new ArrayList<String>(), new ArrayList<PreflightPublication>()).backgroundPersist();
        final long end = System.currentTimeMillis() + 5000;
        while (_factory.getPreflightMasterAccounts().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Clearing the cache makes the final read come from the stored row rather than the object
        // created above.
        TestModule.get(ModelObjectCache.class).clearAll();
        assertEquals("Account", _factory.getPreflightMasterAccounts().get(0).getTitle());
    }
}
