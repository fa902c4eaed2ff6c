/*
 * Provides the criteria that every event search shares, placed in the common group, and copies
 * them between widgets and an EventExpression. Subclasses add the specific pane and extend fillExp
 * and loadExp. The event type comes from the search mode and decides both the state choices and
 * the standard searches. initControls fills the congregation, state and place combos, so
 * createCommonPane must have created them first.
 */
package eelk.koguja.app.view;

import eelk.koguja.app.viewer.IdCombo;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.dao.MEventLocation;
import eelk.koguja.lib.model.DomEventLocation;
import eelk.koguja.lib.model.DomEventState;
import eelk.koguja.lib.search.EventExpression;
import eelk.koguja.lib.util.Resources;

import java.sql.Time;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/** Search pane of an event mode: the criteria common to all events, then the event's specific pane. */
public abstract class VEventSearchAdvanced<E extends EventExpression> extends VSearchAdvanced<E>
{
	private Text[] txtDocNr;
	private IdCombo cmbCongregation;
	private IdCombo cmbState;
	private Text[] txtEventDate;
	private Text[] txtAppDate;
	private Text[] txtTime;
	private IdCombo vwrPlace;
	private Text txtParticipantLastName;
	private Text txtParticipantFirstName;

	protected VEventSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	/** @return DomEvent.BAPTISM, CONFIRMATION, WEDDING or FUNERAL: the event type of the mode */
	protected int getEventType()
	{
		// The value is read from the mode on every call, so a subclass changes it by returning a
		// different mode.
		return getMode().eventType;
	}

	/** @return the caption of the common group: resource "SimpleClassName.grpEvent" */
	protected String getEventTitleName()
	{
		// The key comes from the runtime class, so VBaptismSearchAdvanced looks up
		// VBaptismSearchAdvanced.grpEvent. The same holds for getEventDateLabel, so each concrete
		// subclass needs both keys.
		return Resources.getString(getClass().getSimpleName() + ".grpEvent");
	}

	/** @return the label of the event date range: resource "SimpleClassName.lblEventDate" */
	protected String getEventDateLabel()
	{
		return Resources.getString(getClass().getSimpleName() + ".lblEventDate");
	}

	@Override
	protected void createCommonPane(Composite parent)
	{
		Group grp = group(parent, getEventTitleName());
		txtDocNr = range(grp, Resources.getString("VEventSearchAdvanced.lblDocNr"));
		cmbCongregation = combo(grp, Resources.getString("VEventSearchAdvanced.lblCongregation"));
		cmbState = combo(grp, Resources.getString("VEventSearchAdvanced.lblState"));
		// Only this label varies per subclass; the other labels use shared keys.
		txtEventDate = range(grp, getEventDateLabel());
		txtAppDate = range(grp, Resources.getString("VEventSearchAdvanced.lblAppDate"));
		txtTime = range(grp, Resources.getString("VEventSearchAdvanced.lblTime"));
		vwrPlace = combo(grp, Resources.getString("VEventSearchAdvanced.lblPlace"));
		txtParticipantLastName = text(grp, Resources.getString("VEventSearchAdvanced.lblParticipantLastName"));
		txtParticipantFirstName = text(grp, Resources.getString("VEventSearchAdvanced.lblParticipantFirstName"));
	}

	@Override
	protected void initControls()
	{
		// The superclass sets up first, then this class gives the combos their sources.
		super.initControls();
		// Only the congregations returned by listMyCongregations can be chosen, and the session's
		// congregation is preselected.
		cmbCongregation.setSource(list(MCongregation::listMyCongregations));
		cmbCongregation.setId(Session.congregation().getId());
		cmbState.setSource(DomEventState.listAll(getEventType()));
		// Places are loaded for the session's congregation, not for the one later chosen in
		// cmbCongregation.
		setEventLocations(list(() -> MEventLocation.listEventLocations(Session.congregation().getId())));
	}

	public IdCombo getVwrPlace()
	{
		return vwrPlace;
	}

	/** Sets the places to choose from. */
	public void setEventLocations(List<DomEventLocation> locations)
	{
		// Going through getVwrPlace lets a subclass that overrides it decide where the places
		// land.
		getVwrPlace().setSource(locations);
	}

	/** The standard searches: one per event state. */
	@Override
	protected void fillStandardList()
	{
		// Adds one standard search per state of this event type, with only the state set. For
		// example, three states append three entries after any already in the list.
		for (DomEventState state : DomEventState.listAll(getEventType()))
		{
			E e = createExp();
			e.state.setValue(state.getId());
			getStandard().add(e);
		}
	}

	@Override
	protected String getStandardName(int index, E e)
	{
		// An entry with a state is named after that state in this event type; one without a state
		// falls back to the superclass name.
		return e.state.getValue() == null ? super.getStandardName(index, e) : DomEventState.nameOf(getEventType(), e.state.getValue());
	}

	@Override
	public void fillExp(E e)
	{
		// Document numbers are passed as strings, and both bounds come from the two range fields.
		e.documentNumberFrom.setValue(toStr(txtDocNr[0]));
		e.documentNumberTo.setValue(toStr(txtDocNr[1]));
		e.congregation.setValue(cmbCongregation.getId());
		e.state.setValue(cmbState.getId());
		e.eventDateStart.setValue(toDate(txtEventDate[0]));
		e.eventDateEnd.setValue(toDate(txtEventDate[1]));
		e.appDateStart.setValue(toDate(txtAppDate[0]));
		e.appDateEnd.setValue(toDate(txtAppDate[1]));
		// Times go through toTime, so an entry that does not parse becomes null without any
		// message to the user.
		e.eventTimeStart.setValue(toTime(txtTime[0]));
		e.eventTimeEnd.setValue(toTime(txtTime[1]));
		e.place.setValue(vwrPlace.getId());
		e.participantLastName.setValue(toStr(txtParticipantLastName));
		e.participantFirstName.setValue(toStr(txtParticipantFirstName));
	}

	@Override
	public void loadExp(E e)
	{
		txtDocNr[0].setText(str(e.documentNumberFrom.getValue()));
		txtDocNr[1].setText(str(e.documentNumberTo.getValue()));
		cmbCongregation.setId(e.congregation.getValue());
		cmbState.setId(e.state.getValue());
		txtEventDate[0].setText(str(e.eventDateStart.getValue()));
		txtEventDate[1].setText(str(e.eventDateEnd.getValue()));
		txtAppDate[0].setText(str(e.appDateStart.getValue()));
		txtAppDate[1].setText(str(e.appDateEnd.getValue()));
		txtTime[0].setText(str(e.eventTimeStart.getValue()));
		txtTime[1].setText(str(e.eventTimeEnd.getValue()));
		vwrPlace.setId(e.place.getValue());
		txtParticipantLastName.setText(str(e.participantLastName.getValue()));
		txtParticipantFirstName.setText(str(e.participantFirstName.getValue()));
	}

	/** @return the time (H:mm) in the field, null when empty or not a time */
	private static Time toTime(Text txt)
	{
		try
		{
			// The pattern takes an hour of one or two digits and exactly two minute digits. '9:05'
			// and '09:05' both give 09:05:00. '9:5', '9.05' and an empty field throw and end up as
			// null. Seconds are always zero.
			return Time.valueOf(LocalTime.parse(txt.getText().trim(), DateTimeFormatter.ofPattern("H:mm")));
		}
		catch (DateTimeParseException ex)
		{
			return null;
		}
	}
}
