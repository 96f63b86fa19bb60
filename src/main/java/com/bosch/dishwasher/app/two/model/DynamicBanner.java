/*
 * Stores dynamic banners in an ORMLite table through a lazily built DAO and a class-wide lock. A
 * banner takes its manifest link from the descriptor's "folio" entry, and updateWith merges a
 * newer descriptor under the write lock, collects property changes, marks the object unsaved and
 * sends one change signal after unlocking. getSharedResources loads the joined shared resources
 * from the database once, on first call.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.model.joins.DynamicBannerSharedResource;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.vo.DynamicBannerDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.LinkDescriptor;
import com.bosch.dishwasher.app.two.persistence.ModelObjectCache;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.inject.Inject;

/**
 * The Class DynamicBanner.
 */

@DatabaseTable
public class DynamicBanner extends DynamicContent<DynamicBanner> {

	@Inject
	static PersistenceManager _persistenceManager;

	/** The _dao. */
	static Dao<DynamicBanner, String> _dao = null;

	/**
	 * Gets the dao.
	 * 
	 * @return the dao
	 * @throws SQLException
	 *             the sQL exception
	 */
	public static Dao<DynamicBanner, String> getDao() throws SQLException {
		// Created on first call from the statically injected _persistenceManager, so static
		// injection must already have run; later calls return the same DAO.
		if (_dao == null)
			_dao = _persistenceManager.createDao(DynamicBanner.class,
					"DynamicBanner");

		return _dao;
	}

	/**
	 * The Constant DATABASE_LOCK.
	 */
	public static final Object DATABASE_LOCK = new Object();

	/**
	 * Gets the database lock.
	 * 
	 * @return the database lock
	 */
	protected Object getDatabaseLock() {
		// Every banner returns the one class-wide lock, so code synchronizing on it serializes
		// database work across all instances.
		return DATABASE_LOCK;
	}

	/**
	 * Gets the internal dao.
	 * 
	 * @return the internal dao
	 * @throws SQLException
	 *             the sQL exception
	 * 
	 */
	protected Dao<DynamicBanner, String> getInternalDao() throws SQLException {
		return getDao();
	}

	/**
	 * Instantiates a new dynamic banner (used by dependency injection).
	 */
	DynamicBanner() {
	}

	/**
	 * Instantiates a new dynamic banner.
	 * 
	 * @param dbd
	 *            the dbd
	 */
	public DynamicBanner(DynamicBannerDescriptor dbd) {
		super(dbd);
		this._accessState = AccessState.FREE;

		// Extract the folio URL from the descriptor
		if (dbd.links != null) {
			Map<String, LinkDescriptor> links = dbd.links;
			if (links.containsKey("folio")) {
				// Only a "folio" entry sets the manifest href; without one the field keeps its
				// prior value.
				_manifestHref = links.get("folio").href;
			}
		}
	}

	/** The _entity parser. */
	@Inject
	EntityDeliveryServiceParser _entityParser;

	public void postConstruct() {

		// After the superclass step the banner is put into the DAO's object cache under its id; a
		// database error is only logged.
		super.postConstruct();
		try {
			((ModelObjectCache) getInternalDao().getObjectCache()).silentPut(
					DynamicBanner.class, getId(), this);
		} catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e,
					"Failed to add a DynamicContent to the ModelObjectCache");
		}

	}

	public String getType() {
		return "DynamicBanner";
	}

	public EntityDescriptor jsonToDescriptor(InputStream json)
			throws EntityDeliveryServiceParserException {
		return _entityParser.parseDynamicBanner(json);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bosch.dishwasher.app.two.model.DynamicContent#updateWith(com.bosch
	 * .dishwasher.app.two.utils.ModificationKey, java.lang.Object,
	 * com.bosch.dishwasher.app.two.model.vo.EntityDescriptor, boolean)
	 */
	public List<PropertyChange<DynamicBanner>> updateWith(ModificationKey key,
			Object caller, EntityDescriptor desc, boolean suppressChangeSignal) {

		if (!(desc instanceof DynamicBannerDescriptor))
			throw new IllegalArgumentException(
					"You must provide a DynamicBannerDescriptor to update a DynamicBanner");

		DynamicBannerDescriptor dbd = (DynamicBannerDescriptor) desc;


		this._writeLock.lock();

		// The superclass merge runs with its signal suppressed so that the single dispatch below
		// covers both its changes and the banner's own.
		List<PropertyChange<DynamicBanner>> changes = super
				.updateWith(key, caller, desc, true);
		try {
			// Taken after the superclass merge but before the folio link is applied, then handed
			// to getCalculatedChanges at the end.
			Queue<Object> calculatedPropertyValues = getCalculatedPropertyValues();

			// Extract the folio URL from the descriptor
			if (dbd.links != null) {
				Map<String, LinkDescriptor> links = dbd.links;
				if (links.containsKey("folio")) {

					String nHref = links.get("folio").href;
					// A change is recorded only when the href differs: "a" to "b" adds one
					// manifestHref change, while "a" to "a" adds none.
					if (!nHref.equals(_manifestHref)) {
						changes.add(new PropertyChange<DynamicBanner>(this,
								"manifestHref", _manifestHref, nHref, caller));
						_manifestHref = nHref;

					}
				}
			}

			changes.addAll(getCalculatedChanges(calculatedPropertyValues, caller));

			if (!changes.isEmpty())
				_persisted.set(false);

		} finally {
			this._writeLock.unlock();

			// The signal is sent after unlocking, so listeners run without the write lock held; it
			// is skipped when nothing changed or the caller suppressed it.
			if (!changes.isEmpty() && !suppressChangeSignal)
				_changedSignal.dispatch(changes);

		}

		return changes;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "[DynamicBanner " + getId() + " -- " + hashCode() + "]";
	}

	/**
	 * Gets the shared resources.
	 * 
	 * @return the shared resources
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<DynamicContentSharedResource> getSharedResources() {

		synchronized (_haveLoadedSharedResources) {
			// getAndSet lets only the first caller run the query while the surrounding lock makes
			// others wait; the flag stays set if the query fails, so no later call retries.
			if (!_haveLoadedSharedResources.getAndSet(true)) {
				try {
					synchronized (DynamicBannerSharedResource.DATABASE_LOCK) {
						_sharedResources.addAll(DynamicBannerSharedResource
								.getDao().queryBuilder().where()
								.eq("dynamicContent", this).query());
					}
				} catch (SQLException e) {
					DpsLog.e(DpsLogCategory.DATABASE, e,
							"Failed to load DynamicBannerSharedResource from Database");
				}
			}
		}

		_readLock.lock();
		try {
			return _sharedResources;
		} finally {
			_readLock.unlock();
		}
	}

}
