/*
 * Pairs a Tile with a load state that starts at NONE. Callers advance it through setLoadState,
 * which performs no checks, so any state may follow any other.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.model.Tile;

public class FixedLayoutTileHelper
{
	public enum TileLoadState
	{
		/**
		 * Initial state
		 */
		NONE,
		/**
		 * Loaded down to TILE assets, including overlays
		 */
		TILE_ASSETS_AND_OVERLAYS
	}

	public final Tile tile;

	private TileLoadState _loadState = TileLoadState.NONE;

	public FixedLayoutTileHelper( Tile t )
	{
		tile = t;
	}

	public TileLoadState getLoadState()
	{
		return _loadState;
	}

	public void setLoadState( TileLoadState loadState )
	{
		_loadState = loadState;
	}
}
