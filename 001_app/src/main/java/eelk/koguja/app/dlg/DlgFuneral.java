/*
 * Edits a funeral record. createEventFields shows the deceased person, the death details, the
 * cremation and burial times, the grave and two flags. storeEvent copies the same set back onto
 * the record, together with the modification comment.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomFuneral;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgFuneral extends DlgEvent<DomFuneral>
{
	private PersonField person;
	private Text txtDeathDate, txtDeathPlace, txtCertNo, txtReason, txtCremation, txtBurial, txtGrave;
	private Button btnPermission, btnReburial;

	public DlgFuneral(final Shell shell)
	{
		super(shell, "Edit.Funeral", DomEvent.FUNERAL); //$NON-NLS-1$
	}

	@Override
	protected void createEventFields(final Composite c)
	{
		final DomFuneral o = object;
		person = new PersonField(c, "Edit.Person", o.getPersonId()); //$NON-NLS-1$
		txtDeathDate = date(c, "Edit.DeathDate", o.getDeathDate()); //$NON-NLS-1$
		txtDeathPlace = text(c, "Edit.DeathPlace", o.getDeathPlace()); //$NON-NLS-1$
		txtCertNo = text(c, "Edit.DeathCertNo", o.getDeathCertNo()); //$NON-NLS-1$
		txtReason = text(c, "Edit.DeathReason", o.getDeathReason()); //$NON-NLS-1$
		btnPermission = check(c, "Edit.BurialPermission", o.getBurialPermission()); //$NON-NLS-1$
		// Cremation and burial times use the same date input as the death date.
		txtCremation = date(c, "Edit.CremationTime", o.getCremationTime()); //$NON-NLS-1$
		txtBurial = date(c, "Edit.BurialTime", o.getBurialTime()); //$NON-NLS-1$
		txtGrave = text(c, "Edit.Grave", o.getGraveLocation()); //$NON-NLS-1$
		btnReburial = check(c, "Edit.Reburial", o.getIsReburial()); //$NON-NLS-1$
	}

	@Override
	protected void storeEvent(final DomFuneral o) throws Refused
	{
		// The person is the only input passed as required here; the dates go through date() and
		// the texts through str().
		o.setPersonId(person.getId(true));
		o.setDeathDate(date(txtDeathDate));
		o.setDeathPlace(str(txtDeathPlace));
		o.setDeathCertNo(str(txtCertNo));
		o.setDeathReason(str(txtReason));
		o.setBurialPermission(btnPermission.getSelection());
		o.setCremationTime(date(txtCremation));
		o.setBurialTime(date(txtBurial));
		o.setGraveLocation(str(txtGrave));
		o.setIsReburial(btnReburial.getSelection());
		o.setModifiedComment(modComment());
	}
}
