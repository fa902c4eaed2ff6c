/*
 * Edits a wedding. The bride and groom are picked as existing persons, each with a marital status,
 * followed by the new congregation and the marriage registration details.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomWedding;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgWedding extends DlgEvent<DomWedding>
{
	private PersonField bride, groom;
	private Combo cbBrideStatus, cbGroomStatus, cbNewCong;
	private Button btnRegistered, btnVerified;
	private Text txtRegDate, txtRegPlace, txtCertNo;

	public DlgWedding(final Shell shell)
	{
		super(shell, "Edit.Wedding", DomEvent.WEDDING); //$NON-NLS-1$
	}

	@Override
	protected void createEventFields(final Composite c)
	{
		final DomWedding o = object;
		// The grid has four columns and each helper fills two cells, so the rows are: bride and
		// status, groom and status, then the rest in pairs.
		bride = new PersonField(c, "Edit.Bride", o.getBrideId()); //$NON-NLS-1$
		// The combo adds an empty first item before the MARITAL codes, so a record without a
		// status shows blank.
		cbBrideStatus = choice(c, "Edit.MaritalStatus", o.getBrideMaritalStatus(), MARITAL); //$NON-NLS-1$
		groom = new PersonField(c, "Edit.Groom", o.getGroomId()); //$NON-NLS-1$
		cbGroomStatus = choice(c, "Edit.MaritalStatus", o.getGroomMaritalStatus(), MARITAL); //$NON-NLS-1$
		cbNewCong = lookup(c, "Edit.NewCongregation", o.getNewCongregationId(), congregations); //$NON-NLS-1$
		btnRegistered = check(c, "Edit.MarriageRegistered", o.getMarriageIsRegistered()); //$NON-NLS-1$
		txtRegDate = date(c, "Edit.MarriageRegDate", o.getMarriageRegDate()); //$NON-NLS-1$
		txtRegPlace = text(c, "Edit.MarriageRegPlace", o.getMarriageRegPlace()); //$NON-NLS-1$
		txtCertNo = text(c, "Edit.MarriageCertNo", o.getMarriageCertNo()); //$NON-NLS-1$
		btnVerified = check(c, "Edit.ConventionVerified", o.getMarriageConventionVerified()); //$NON-NLS-1$
	}

	@Override
	protected void storeEvent(final DomWedding o) throws Refused
	{
		// Required: an empty input or one naming no person raises Refused.
		o.setBrideId(bride.getId(true));
		// The empty item gives null; otherwise the code, e.g. combo index 2 (Married) gives code
		// 1.
		o.setBrideMaritalStatus(id(cbBrideStatus));
		o.setGroomId(groom.getId(true));
		o.setGroomMaritalStatus(id(cbGroomStatus));
		o.setNewCongregationId(id(cbNewCong));
		o.setMarriageIsRegistered(btnRegistered.getSelection());
		o.setMarriageRegDate(date(txtRegDate));
		o.setMarriageRegPlace(str(txtRegPlace));
		o.setMarriageCertNo(str(txtCertNo));
		o.setMarriageConventionVerified(btnVerified.getSelection());
		// Null for a new record, because the comment input is created only when an existing record
		// is edited.
		o.setModifiedComment(modComment());
	}
}
