/*
 * Edits a baptism: a person picker for the baptised person plus two editable person lists, one for
 * godparents and one for participants. For an existing record, load fills both lists from
 * MBaptism; createEventFields shows them, and saveDetails writes each list back whole under the
 * record's id.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.dao.MRole;
import eelk.koguja.lib.model.DomBaptism;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomParticipant;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomRole;
import eelk.koguja.lib.model.ObjectNotFound;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DlgBaptism extends DlgEvent<DomBaptism>
{
	private final List<DomParticipant> godParents = new ArrayList<>(), participants = new ArrayList<>();
	private List<DomRole> roles;
	private PersonField person;

	public DlgBaptism(final Shell shell)
	{
		super(shell, "Edit.Baptism", DomEvent.BAPTISM); //$NON-NLS-1$
	}

	@Override
	public void load(final DomBaptism o) throws SQLException, ObjectNotFound
	{
		super.load(o);
		roles = MRole.listRoles();
		if (!isNew())
		{
			// Godparents come back as plain persons, so each is wrapped in a DomParticipant to
			// share the list editor with participants; saveDetails unwraps them with getPerson.
			for (final DomPerson p : MBaptism.instance().getGodParents(o.getId()))
			{
				final DomParticipant g = new DomParticipant();
				g.setPerson(p);
				godParents.add(g);
			}
			participants.addAll(MBaptism.instance().getParticipants(o.getId()));
		}
	}

	@Override
	public void saveDetails(final DomBaptism o) throws SQLException
	{
		MBaptism.instance().setGodParents(o.getId(), godParents.stream().map(DomParticipant::getPerson).toList());
		MBaptism.instance().setParticipants(o.getId(), participants);
	}

	@Override
	protected void createEventFields(final Composite c)
	{
		person = new PersonField(c, "Edit.Person", object.getPersonId()); //$NON-NLS-1$
		// Godparents get null where participants get the role list.
		personList(c, "Edit.Godparent", godParents, null); //$NON-NLS-1$
		personList(c, "Edit.Participant", participants, roles); //$NON-NLS-1$
	}

	@Override
	protected void storeEvent(final DomBaptism o) throws Refused
	{
		o.setPersonId(person.getId(true));
		o.setModifiedComment(modComment());
	}
}
