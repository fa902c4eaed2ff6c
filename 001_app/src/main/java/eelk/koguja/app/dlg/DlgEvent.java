/*
 * Shared edit form of the event dialogs. load fills defaults and the lookup lists, and
 * createFields then builds the common widgets from them. store copies the widgets back into the
 * object and calls storeEvent last so the subclass can add its own fields. The event type given to
 * the constructor chooses the DAO that numbers documents and the list of states. A new event gets
 * the session's congregation, state REGISTERED and a document number, and that number follows the
 * congregation combo.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.dao.MConfirmation;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.dao.MEventLocation;
import eelk.koguja.lib.dao.MFuneral;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.model.DomCongregation;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomEventLocation;
import eelk.koguja.lib.model.DomEventState;
import eelk.koguja.lib.model.ObjectNotFound;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** The fields every event has; the subclass adds the person(s) and the fields of its own type. */
public abstract class DlgEvent<T extends DomEvent> extends DlgRecord<T>
{
	/**
	 * Any value other than BAPTISM, CONFIRMATION or WEDDING falls to the funeral DAO in nextDocNr.
	 */
	private final int type;
	protected List<DomCongregation> congregations;
	private List<DomEventLocation> locations;
	private Combo cbCong, cbState, cbLocation;
	private Text txtAppDate, txtDate, txtFuzzy, txtStart, txtEnd, txtPassage, txtLegitimation, txtBook, txtPage, txtComment;
	private PersonField officiant;

	/** @param type DomEvent.BAPTISM, CONFIRMATION, ... */
	protected DlgEvent(final Shell shell, final String titleKey, final int type)
	{
		super(shell, titleKey);
		this.type = type;
	}

	@Override
	public void load(final T o) throws SQLException, ObjectNotFound
	{
		super.load(o);
		// The defaults are set before the locations are listed, because the locations depend on
		// the congregation id set here.
		if (isNew())
		{
			o.setCongregationId(Session.congregation().getId());
			o.setState(DomEvent.REGISTERED);
			o.setDocNr(nextDocNr(o.getCongregationId()));
		}
		congregations = MCongregation.listCongregations();
		// Locations are listed for the congregation at load time; choosing another congregation in
		// the combo does not reload them.
		locations = MEventLocation.listEventLocations(o.getCongregationId());
	}

	/** The document number that the DAO gives a new event of the congregation. */
	private String nextDocNr(final Integer congregationId) throws SQLException
	{
		// Example: type WEDDING asks MWedding for the number of the given congregation.
		return switch (type)
		{
			case DomEvent.BAPTISM -> MBaptism.getNextDocNr(congregationId);
			case DomEvent.CONFIRMATION -> MConfirmation.getNextDocNr(congregationId);
			case DomEvent.WEDDING -> MWedding.getNextDocNr(congregationId);
			default -> MFuneral.getNextDocNr(congregationId);
		};
	}

	protected abstract void createEventFields(Composite c);

	protected abstract void storeEvent(T o) throws Refused;

	@Override
	protected void createFields(final Composite c)
	{
		final T o = object;
		cbCong = lookup(c, "Edit.Congregation", o.getCongregationId(), congregations); //$NON-NLS-1$
		final Text txtDocNr = text(c, "Edit.DocNr", o.getDocNr()); //$NON-NLS-1$
		// Shown read-only; store does not read this field.
		txtDocNr.setEditable(false);
		if (isNew())
		{
			// Only a new event renumbers when another congregation is picked. When the lookup
			// throws SQLException, the field is emptied instead.
			cbCong.addListener(SWT.Selection, e -> {
				try
				{
					txtDocNr.setText(nextDocNr(id(cbCong)));
				}
				catch (final SQLException ex)
				{
					txtDocNr.setText(""); //$NON-NLS-1$
				}
			});
		}
		// The states offered depend on the event type.
		cbState = lookup(c, "Edit.State", o.getState(), DomEventState.listAll(type)); //$NON-NLS-1$
		txtAppDate = date(c, "Edit.ApplicationDate", o.getApplicationDate()); //$NON-NLS-1$
		txtDate = date(c, "Edit.EventDate", o.getEventDate()); //$NON-NLS-1$
		txtFuzzy = date(c, "Edit.EventFuzzyEnd", o.getEventFuzzyDate()); //$NON-NLS-1$
		txtStart = time(c, "Edit.EventStart", o.getEventStart()); //$NON-NLS-1$
		txtEnd = time(c, "Edit.EventEnd", o.getEventEnd()); //$NON-NLS-1$
		cbLocation = lookup(c, "Edit.Location", o.getLocationId(), locations); //$NON-NLS-1$
		officiant = new PersonField(c, "Edit.Officiant", o.getOfficiantId()); //$NON-NLS-1$
		txtPassage = text(c, "Edit.ScripturalPassage", o.getScripturalPassage()); //$NON-NLS-1$
		txtLegitimation = text(c, "Edit.Legitimation", o.getLegitimation()); //$NON-NLS-1$
		txtBook = text(c, "Edit.Book", o.getBook()); //$NON-NLS-1$
		txtPage = text(c, "Edit.Page", o.getPage()); //$NON-NLS-1$
		// The subclass fields go between Page and Comment, so Comment stays the last row.
		createEventFields(c);
		txtComment = text(c, "Edit.Comment", o.getComment(), 3); //$NON-NLS-1$
	}

	@Override
	protected void store(final T o) throws Refused
	{
		o.setCongregationId(id(cbCong));
		// The name is taken from the combo text only when an id is chosen; otherwise it is null.
		o.setCongregationName(o.getCongregationId() == null ? null : cbCong.getText());
		o.setState(id(cbState));
		o.setApplicationDate(date(txtAppDate));
		// req refuses an empty event date and stops store before the remaining fields and
		// storeEvent.
		req(txtDate);
		o.setEventDate(date(txtDate));
		o.setEventFuzzyDate(date(txtFuzzy));
		o.setEventStart(time(txtStart));
		o.setEventEnd(time(txtEnd));
		o.setLocationId(id(cbLocation));
		o.setOfficiantId(officiant.getId(false));
		o.setScripturalPassage(str(txtPassage));
		o.setLegitimation(str(txtLegitimation));
		o.setBook(str(txtBook));
		o.setPage(str(txtPage));
		o.setComment(str(txtComment));
		// Runs last, so the subclass sees the common fields already stored.
		storeEvent(o);
	}
}
