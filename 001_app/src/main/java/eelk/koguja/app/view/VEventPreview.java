package eelk.koguja.app.view;

import eelk.koguja.app.gui.DiffText;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomEventState;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Read-only preview of one event with its history: picking an older version shows its values,
 * the fields that differ from the current version are highlighted.
 * @param <E> event type
 * @param <H> history type of the event
 */
public abstract class VEventPreview<E extends DomEvent, H extends E> extends Composite
{
	/** the previewed object, set by setSelectedObject during load */
	protected E selectedObject;
	/** id of the chosen history entry, null when none is chosen */
	protected Integer historyID;
	/** the chosen history entry */
	protected H historicalObject;

	private Integer objectID;
	private List<H> history = new ArrayList<>();
	private final Label lblTitle;
	private final Combo cmbHistory;
	private final Text txtDocNr;
	private final Text txtState;
	private final Text txtDate;
	private DiffText diffDocNr;
	private DiffText diffState;
	private DiffText diffDate;

	public VEventPreview(final Composite parent, final int style)
	{
		super(parent, style);
		setLayout(new GridLayout(1, false));
		lblTitle = new Label(this, SWT.NONE);
		lblTitle.setFont(JFaceResources.getBannerFont());
		lblTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Composite common = new Composite(this, SWT.NONE);
		common.setLayout(new GridLayout(8, false));
		common.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtDocNr = field(common, "VEventPreview.lblDocNr"); //$NON-NLS-1$
		txtState = field(common, "VEventPreview.lblState"); //$NON-NLS-1$
		txtDate = field(common, "VEventPreview.lblDate"); //$NON-NLS-1$
		new Label(common, SWT.NONE).setText(Resources.getString("VEventPreview.lblHistory")); //$NON-NLS-1$
		cmbHistory = new Combo(common, SWT.READ_ONLY);
		cmbHistory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cmbHistory.addListener(SWT.Selection, e -> {
			historyID = history.get(cmbHistory.getSelectionIndex()).getId();
			loadHistory();
		});
		getSpecificPane(this, SWT.NONE).setLayoutData(new GridData(GridData.FILL_BOTH));
		initControls();
	}

	private static Text field(final Composite parent, final String key)
	{
		new Label(parent, SWT.NONE).setText(Resources.getString(key));
		final Text txt = new Text(parent, SWT.BORDER | SWT.SINGLE);
		txt.setEditable(false);
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return txt;
	}

	/** Creates the event-specific controls. */
	protected abstract Composite getSpecificPane(Composite parent, int style);

	/** @return event type (DomEvent.BAPTISM ...) */
	protected abstract int getEventType();

	/** Loads the object with the given id into selectedObject. */
	protected abstract void setSelectedObject(Integer objectId) throws SQLException, ObjectNotFound;

	/** @return the history of the selected object, the current version first */
	protected abstract List<H> getHistoryList() throws SQLException, ObjectNotFound;

	/** Called once the controls exist. */
	protected void initControls()
	{
		diffDocNr = new DiffText(txtDocNr);
		diffState = new DiffText(txtState);
		diffDate = new DiffText(txtDate);
	}

	public Integer getObjectID()
	{
		return objectID;
	}

	public void setTitle(final String title)
	{
		lblTitle.setText(title);
	}

	/**
	 * Shows the object with the given id (null clears the preview); loads under Operation.
	 */
	public void setObjectId(final Integer id)
	{
		objectID = id;
		selectedObject = null;
		if (id != null && Operation.run(getShell(), false, m -> {
			try
			{
				load(m);
			}
			catch (SQLException | ObjectNotFound e)
			{
				throw new InvocationTargetException(e);
			}
		}) && selectedObject != null)
		{
			refresh();
		}
		else
		{
			setTitle(""); //$NON-NLS-1$
			clear(this);
		}
	}

	private static void clear(final Control c)
	{
		if (c instanceof Text)
		{
			((Text) c).setText(""); //$NON-NLS-1$
			c.setBackground(null);
		}
		else if (c instanceof Combo)
		{
			((Combo) c).removeAll();
		}
		else if (c instanceof Composite)
		{
			for (final Control child : ((Composite) c).getChildren())
			{
				clear(child);
			}
		}
	}

	/** Loads the object and its history (not on the UI thread's widgets). */
	public void load(final IProgressMonitor monitor) throws SQLException, ObjectNotFound
	{
		monitor.beginTask(Resources.getMsgString("Load.Preview"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		setSelectedObject(objectID);
		history = getHistoryList();
		monitor.done();
	}

	/** Fills the widgets from selectedObject (UI thread). */
	public void refresh()
	{
		historyID = null;
		historicalObject = null;
		fill(selectedObject);
		diffDocNr.setBaseText(txtDocNr.getText());
		diffState.setBaseText(txtState.getText());
		diffDate.setBaseText(txtDate.getText());
		cmbHistory.removeAll();
		for (final H h : history)
		{
			cmbHistory.add(cmbHistory.getItemCount() == 0 ? Resources.getString("VEventPreview.current") //$NON-NLS-1$
					: Util.dateToStr(h.getModified_on()) + " " + Util.d(h.getModified_by())); //$NON-NLS-1$
		}
		cmbHistory.select(0);
	}

	/** Shows the history entry historyID: resolves historicalObject and fills the common fields. */
	public void loadHistory()
	{
		if (historyID == null)
		{
			return;
		}
		historicalObject = history.stream().filter(h -> h.getId() == historyID).findFirst().orElse(history.get(0));
		fill(historicalObject);
	}

	private void fill(final E e)
	{
		txtDocNr.setText(Util.d(e.getDocNr()));
		txtState.setText(DomEventState.nameOf(getEventType(), e.getState()));
		txtDate.setText((Util.dateToStr(e.getEventDate()) + " " + Util.timeToStr(e.getEventStart())).trim()); //$NON-NLS-1$
	}
}
