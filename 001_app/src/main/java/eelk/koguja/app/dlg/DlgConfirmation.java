/*
 * Edits a confirmation. Next to the shared event fields it shows a person picker and a free-text
 * mark, and storeEvent copies both back with the modification comment.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.model.DomConfirmation;
import eelk.koguja.lib.model.DomEvent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgConfirmation extends DlgEvent<DomConfirmation>
{
	private PersonField person;
	private Text txtMark;

	public DlgConfirmation(final Shell shell)
	{
		super(shell, "Edit.Confirmation", DomEvent.CONFIRMATION); //$NON-NLS-1$
	}

	@Override
	protected void createEventFields(final Composite c)
	{
		person = new PersonField(c, "Edit.Person", object.getPersonId()); //$NON-NLS-1$
		txtMark = text(c, "Edit.Mark", object.getMark()); //$NON-NLS-1$
	}

	@Override
	protected void storeEvent(final DomConfirmation o) throws Refused
	{
		// getId(true) refuses an unknown person, and passes an empty input to req.
		o.setPersonId(person.getId(true));
		o.setMark(str(txtMark));
		o.setModifiedComment(modComment());
	}
}
