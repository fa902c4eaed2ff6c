package eelk.koguja.app.view;

import eelk.koguja.app.viewer.IdCombo;
import eelk.koguja.lib.search.Criterion;
import eelk.koguja.lib.search.EventExpression;
import eelk.koguja.lib.util.Resources;

import java.sql.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/** Search pane of an event of one person (baptism, confirmation, funeral): the person's criteria as specific pane. */
public abstract class VEventPersonSearchAdvanced<E extends EventExpression> extends VEventSearchAdvanced<E>
{
	/** The person criteria of an expression. */
	protected record PersonCriteria(Criterion<String> lastName, Criterion<String> firstName, Criterion<Date> birthDate,
			Criterion<Integer> ageFrom, Criterion<Integer> ageTo, Criterion<Integer> sex)
	{
	}

	private Text txtLastName;
	private Text txtFirstName;
	private Text txtBirthDate;
	private Text[] txtAge;
	private IdCombo cmbSex;

	protected VEventPersonSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	/** @return the person criteria of e */
	protected abstract PersonCriteria person(E e);

	/** The group caption: resource "SimpleClassName.grpPerson". */
	@Override
	protected Composite getSpecificPane(Composite parent, int style)
	{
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
		super.fillExp(e);
		PersonCriteria p = person(e);
		p.lastName().setValue(toStr(txtLastName));
		p.firstName().setValue(toStr(txtFirstName));
		p.birthDate().setValue(toDate(txtBirthDate));
		p.ageFrom().setValue(toInt(txtAge[0]));
		p.ageTo().setValue(toInt(txtAge[1]));
		p.sex().setValue(cmbSex.getId());
	}

	@Override
	public void loadExp(E e)
	{
		super.loadExp(e);
		PersonCriteria p = person(e);
		txtLastName.setText(str(p.lastName().getValue()));
		txtFirstName.setText(str(p.firstName().getValue()));
		txtBirthDate.setText(str(p.birthDate().getValue()));
		txtAge[0].setText(str(p.ageFrom().getValue()));
		txtAge[1].setText(str(p.ageTo().getValue()));
		cmbSex.setId(p.sex().getValue());
	}
}
