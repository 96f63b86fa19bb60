/*
 * Renders a raster asset by decoding the file at its URI path through the injected BitmapFactory,
 * with loading scheduled by the base renderer's prioritized scheduler.
 */
package com.bosch.dishwasher.app.two.content;

import com.bosch.dishwasher.app.two.articlemodel.RasterAsset;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.utils.concurrent.PrioritizedTaskScheduler;
import com.google.common.util.concurrent.ListenableFutureTask;

public class RasterAssetRenderer extends AbstractRenderer {

	private final BitmapFactory _bitmapFactory;
	private final RasterAsset _asset;

	public RasterAssetRenderer(RasterAsset asset,
			PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> scheduler,
			BitmapFactory bitmapFactory) {
		super(scheduler);
		_asset = asset;
		_bitmapFactory = bitmapFactory;
	}

	@Override
	public RefCountedBitmap render() {
		// Only the URI's path is used, so the asset must point at a local file.
		return _bitmapFactory.decodeFile(_asset.uri.getPath());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ", uri:" + _asset.uri;
	}
}
