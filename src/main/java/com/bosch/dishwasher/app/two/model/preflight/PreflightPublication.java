/*
 * Serializable value for one publication of a master account, kept in MasterAccount's serialized
 * publications list. It lazily loads or creates the matching unversioned EDS Publication
 * reference. On request it refreshes that reference on the network executor and dispatches the new
 * logo href through a signal when it changes. Serialization writes only id, title, name, href and
 * permissions; readObject then runs init to re-inject dependencies and rebuild the signal, flags
 * and refresh runnable.
 */
package com.bosch.dishwasher.app.two.model.preflight;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.exceptions.OperationException;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.concurrent.NetworkExecutor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Value object representation of a publication
 */
public class PreflightPublication implements Serializable, Comparable<PreflightPublication> {

	private static final long serialVersionUID = 1L;

	@Inject
	static SignalFactory _signalFactory;

	@Inject
	EntityFactory _entityFactory;

	@Inject
	NetworkExecutor _netExecutor;

	@Inject
	SettingsService _settingsService;

	private SignalFactory.SignalImpl<String> _logoHrefChanged = null;

	private Runnable _updateEdsPublicationRunnable;

	private String _id;

	private String _title;

	private String _name;

	private String _href;

	private ArrayList<String> _permissions = null;

	private AtomicBoolean _isRecent = new AtomicBoolean(false);

	private AtomicBoolean _hasLoadedEdsPublication = new AtomicBoolean(false);

	private AtomicBoolean _isEdsPublicationUpdating = new AtomicBoolean(false);

	private UnversionedReference<Publication> _edsPublication = null;

	/**
	 * Constructor
	 * 
	 * @param id
	 * @param title
	 * @param name
	 * @param href
	 */
	public PreflightPublication(String id, String title, String name, String href, ArrayList<String> permissions) {
		_id = id;
		_title = title;
		_name = name;
		// A missing href falls back to a path built from the id. For id "abc" and a null href, the
		// stored value becomes "/publication/abc?deviceSegment=" plus the segment name.
		if (href != null) {
			_href = href;
		} else {
			_href = "/publication/" + id;
		}
		_permissions = permissions;
		// init has to come before the next line, which needs the injected _settingsService.
		init();
		_href += "?deviceSegment=" + _settingsService.getSegmentName();
	}

	private void init() {
		// Fills the instance fields; the static _signalFactory used below must already be set by
		// the static injection.
		MainApplication.getApplication().getApplicationGraph().inject(this);

		_logoHrefChanged = _signalFactory.createSignal();
		// Recreated here because deserialization skips this class's field initializers, so after
		// readObject these flags would otherwise be null.
		_isRecent = new AtomicBoolean(false);
		_hasLoadedEdsPublication = new AtomicBoolean(false);
		_isEdsPublicationUpdating = new AtomicBoolean(false);

		_updateEdsPublicationRunnable = new Runnable() {

			@Override
			public void run() {
				Publication currentPublication = getEdsPublication().getCurrent();
				Operation op;
				// A shell publication gets a full refresh; one with content only checks for an
				// update.
				if (currentPublication.isShell()) {
					op = currentPublication.refresh();
				} else {
					op = getEdsPublication().checkForUpdate();
				}
				try {
					op.waitForCompletion();
					if (op.getState() == OperationState.COMPLETED) {
						// Holds the same monitor as getEdsPublication, so the update cannot
						// interleave with the lazy load.
						synchronized (_hasLoadedEdsPublication) {
							getEdsPublication().update(false);
							Publication newPublication = getEdsPublication().getCurrent();
							// Objects.equals treats two null hrefs as equal, so listeners are
							// signalled only on a real change, including a change to or from null.
							if (!Objects.equals(currentPublication.getLogoHref(), newPublication.getLogoHref())) {
								_logoHrefChanged.dispatch(newPublication.getLogoHref());
							}
						}
					}
				} catch (OperationException e) {
					DpsLog.d(DpsLogCategory.OPERATIONS, "Failed to update Publication");
				} catch (InterruptedException e) {
					DpsLog.d(DpsLogCategory.OPERATIONS, "Failed to update Publication");
				} finally {
					// Runs on success, failure or exception, so the updating flag is always
					// cleared and a later refreshEdsPublication can start again. isRecent turns
					// true even when the update failed.
					_isEdsPublicationUpdating.set(false);
					_isRecent.set(true);
				}
			}
		};

	}

	/**
	 * Writes a leading version long that readObject reads and ignores, and both methods must keep
	 * the same field order. _href already carries the deviceSegment suffix, so readObject does not
	 * append it again.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(serialVersionUID);
		out.writeObject(_id);
		out.writeObject(_title);
		out.writeObject(_name);
		out.writeObject(_href);
		out.writeObject(_permissions);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.readLong(); // Unused version as of now
		_id = (String) in.readObject();
		_title = (String) in.readObject();
		_name = (String) in.readObject();
		_href = (String) in.readObject();
		_permissions = (ArrayList<String>) in.readObject();
		init();
	}

	@Override
	public int compareTo(PreflightPublication another) {
		// Orders by title ignoring case; a null title on either side throws NullPointerException.
		return this._title.compareToIgnoreCase(another._title);
	}

	/**
	 * Getter for id
	 * 
	 * @return this object's id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * Getter for title
	 * 
	 * @return this object's title
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Getter for logo href
	 * 
	 * @return The href for the corresponding publication logo if set, null
	 *         otherwise.
	 */
	public String getLogoHref() {
		return getEdsPublication().getCurrent().getLogoHref();
	}

	/**
	 * Getter for permissions
	 * 
	 * @return an ArrayList of permissions in string format
	 */
	public ArrayList<String> getPermissions() {
		return _permissions;
	}

	/**
	 * @return a signal that will announce changes in this publication's logo
	 *         href
	 */
	public Signal<String> getLogoHrefChangedSignal() {
		return _logoHrefChanged;
	}

	/**
	 * @return true once an update of the unversioned Publication has been
	 *         attempted, false otherwise
	 */
	public boolean isRecent() {
		return _isRecent.get();
	}

	/**
	 * Getter for the EDS Publication that represents this publication's
	 * metadata
	 * 
	 * @return an UnversionedReference to this PreflightPublication's EDS
	 *         Publication
	 */
	public UnversionedReference<Publication> getEdsPublication() {
		synchronized (_hasLoadedEdsPublication) {
			// The flag is set inside the monitor, so the load runs once per object. If the query
			// throws or finds nothing, a new Publication is created below instead.
			if (_hasLoadedEdsPublication.compareAndSet(false, true)) {
				String projectId = "urn:" + _id;
				synchronized (UnversionedReference.DATABASE_LOCK) {
					try {
						_edsPublication = (UnversionedReference<Publication>) UnversionedReference.getDao()
								.queryForId(projectId);
					} catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e,
								"Unable to load unversioned Publication reference from database");
					}
				}
				if (_edsPublication == null) {
					// The href passed here includes the deviceSegment suffix added in the
					// constructor. The new Publication is saved in the background and its
					// reference kept.
					Publication publication = _entityFactory.createPublication(_id, _href);
					publication.backgroundPersist();
					_edsPublication = publication.getPublication();
				}
			}
		}
		return _edsPublication;
	}

	/**
	 * Refresh the corresponding EDS Publication from the backend and notify
	 * interested listeners of changes in logo href
	 */
	public void refreshEdsPublication() {
		// Only one refresh runs at a time; calls made while one is in progress are dropped, not
		// queued.
		if (_isEdsPublicationUpdating.compareAndSet(false, true)) {
			_netExecutor.execute(_updateEdsPublicationRunnable);
		}
	}

}
