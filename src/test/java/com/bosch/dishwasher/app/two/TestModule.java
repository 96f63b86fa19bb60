package com.bosch.dishwasher.app.two;

import com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewUtils;
import com.bosch.dishwasher.app.two.content.RendererFactory;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.persistence.ModelObjectCache;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;

import dagger.Module;
import dagger.ObjectGraph;

/**
 * Lets tests take the app's services from its graph: get(type) first links the app's own
 * singletons in the application graph, so the graph that this module adds shares them.
 */
@Module(addsTo = ApplicationModule.class, library = true, complete = false, injects = {
        CollectionViewUtils.class,
        DatabaseUtils.class,
        EntityDeliveryServiceParser.class,
        ModelObjectCache.class,
        OperationFactory.class,
        RendererFactory.class,
        BitmapFactory.class,
})
public class TestModule {
    public static <T> T get(Class<T> type) {
        final ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        graph.get(com.bosch.dishwasher.app.two.model.factory.EntityFactory.class);
        return graph.plus(new TestModule()).get(type);
    }
}
