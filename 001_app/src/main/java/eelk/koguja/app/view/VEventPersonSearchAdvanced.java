/*
 * Adds the participant's own criteria to the event search. fillExp and loadExp first let
 * VEventSearchAdvanced handle the common event fields, then copy last name, first name, birth
 * date, the age range and sex between the widgets and the expression. The controls exist only
 * after getSpecificPane has run.
 */
package eelk.koguja.app.view;

import eelk.koguja.app.viewer.IdCombo;
import eelk.koguja.lib.search.PersonEventExpression;
import eelk.koguja.lib.util.Resources;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/** Search pane of an event of one person (baptism, confirmation, funeral): the person's criteria as specific pane. */
public abstract class VEventPersonSearchAdvanced<E extends PersonEventExpression> extends VEventSearchAdvanced<E>
{
	private Text txtLastName;
	private Text txtFirstName;
	private Text txtBirthDate;
	private Text[] txtAge;
	private IdCombo cmbSex;

	protected VEventPersonSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	/** The group caption: resource "SimpleClassName.grpPerson". */
	@Override
	protected Composite getSpecificPane(Composite parent, int style)
	{
		// The key comes from the runtime subclass, so VBaptismSearchAdvanced looks up
		// VBaptismSearchAdvanced.grpPerson. Each concrete subclass needs its own key.
		Group grp = group(parent, Resources.getString(getClass().getSimpleName() + ".grpPerson"));
		txtLastName = text(grp, Resources.getString("VEventPersonSearchAdvanced.lblLastName"));
		txtFirstName = text(grp, Resources.getString("VEventPersonSearchAdvanced.lblFirstName"));
		txtBirthDate = text(grp, Resources.getString("VEventPersonSearchAdvanced.lblBirthDate"));
		txtAge = range(grp, Resources.getString("VEventPersonSearchAdvanced.lblAge"));
		cmbSex = sexCombo(grp);
		return grp;
	}

	@Override
	public void fillExp(E e)
	{
		// super fills the common event criteria first, so one expression carries both sets.
		super.fillExp(e);
		e.lastName.setValue(toStr(txtLastName));
		e.firstName.setValue(toStr(txtFirstName));
		e.birthDate.setValue(toDate(txtBirthDate));
		// Ages are read as integers. Index 0 holds the lower bound and index 1 the upper.
		e.ageFrom.setValue(toInt(txtAge[0]));
		e.ageTo.setValue(toInt(txtAge[1]));
		e.sex.setValue(cmbSex.getId());
	}

	@Override
	public void loadExp(E e)
	{
		super.loadExp(e);
		txtLastName.setText(str(e.lastName.getValue()));
		txtFirstName.setText(str(e.firstName.getValue()));
		txtBirthDate.setText(str(e.birthDate.getValue()));
		txtAge[0].setText(str(e.ageFrom.getValue()));
		txtAge[1].setText(str(e.ageTo.getValue()));
		cmbSex.setId(e.sex.getValue());
	}
}
