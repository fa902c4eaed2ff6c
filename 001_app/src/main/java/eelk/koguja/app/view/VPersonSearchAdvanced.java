/*
 * Person search pane. It builds labelled controls in one group, copies them into a
 * PersonExpression for a search (fillExp), and copies an expression back into them for standard
 * searches (loadExp). The base constructor calls getSpecificPane to create the controls, then
 * initControls to fill the congregation and group combos, then fillStandardList to add the two
 * standard searches. Birthday criteria are separate day and month values, parsed from text written
 * as day.month.
 */
package eelk.koguja.app.view;

import eelk.koguja.app.viewer.IdCombo;
import eelk.koguja.lib.search.Criterion;
import eelk.koguja.lib.search.PersonExpression;
import eelk.koguja.lib.util.Resources;

import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class VPersonSearchAdvanced extends VSearchAdvanced<PersonExpression>
{
	/**
	 * getSpecificPane sets these fields while the super constructor runs. An initializer here
	 * would run after that and overwrite them, so these fields need none.
	 */
	private Text txtLastName;
	private Text txtFirstName;
	private Text txtCode;
	/**
	 * Each range holds two fields: index 0 is from and index 1 is to.
	 */
	private Text[] txtBirthday;
	private Text[] txtAge;
	private IdCombo cmbSex;
	private Text txtCity;
	private Text txtPostcode;
	private IdCombo cmbCongregation;
	private IdCombo cmbGroup;
	private Text txtComment;

	public VPersonSearchAdvanced(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VPersonSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected Composite getSpecificPane(Composite parent, int style)
	{
		Group grp = group(parent, Resources.getString("VPersonSearchAdvanced.grpPerson"));
		txtLastName = text(grp, Resources.getString("VPersonSearchAdvanced.lblLastName"));
		txtFirstName = text(grp, Resources.getString("VPersonSearchAdvanced.lblFirstName"));
		txtCode = text(grp, Resources.getString("VPersonSearchAdvanced.lblCode"));
		txtBirthday = range(grp, Resources.getString("VPersonSearchAdvanced.lblBirthday"));
		txtAge = range(grp, Resources.getString("VPersonSearchAdvanced.lblAge"));
		cmbSex = sexCombo(grp);
		txtCity = text(grp, Resources.getString("VPersonSearchAdvanced.lblCity"));
		txtPostcode = text(grp, Resources.getString("VPersonSearchAdvanced.lblPostcode"));
		cmbCongregation = combo(grp, Resources.getString("VPersonSearchAdvanced.lblCongregation"));
		cmbGroup = combo(grp, Resources.getString("VPersonSearchAdvanced.lblGroup"));
		txtComment = text(grp, Resources.getString("VPersonSearchAdvanced.lblComment"));
		return grp;
	}

	@Override
	protected void initControls()
	{
		// This runs after getSpecificPane, so the combos already exist when they are filled.
		initCongregationAndGroup(cmbCongregation, cmbGroup);
	}

	/** Standard searches: birthdays this month, aged 65 or over. */
	@Override
	protected void fillStandardList()
	{
		PersonExpression e = createExp();
		// Birthdays this month run from day 1 to day 31 of the current month, e.g. 1.6 to 31.6 in
		// June. Day 31 is used for every month.
		int month = LocalDate.now().getMonthValue();
		e.dayOfBirthFrom.setValue(1);
		e.monthOfBirthFrom.setValue(month);
		e.dayOfBirthTo.setValue(31);
		e.monthOfBirthTo.setValue(month);
		// The list order matches the combo names from the resource keys VPersonSearchAdvanced.std0
		// and std1.
		getStandard().add(e);
		e = createExp();
		// Only the lower bound of age is set.
		e.ageFrom.setValue(65);
		getStandard().add(e);
	}

	@Override
	public PersonExpression createExp()
	{
		return new PersonExpression();
	}

	@Override
	public void fillExp(PersonExpression e)
	{
		e.lastName.setValue(toStr(txtLastName));
		e.firstName.setValue(toStr(txtFirstName));
		e.code.setValue(toStr(txtCode));
		// Each end of the birthday range is parsed on its own, so a bad entry clears only that
		// end.
		fillDayMonth(txtBirthday[0], e.dayOfBirthFrom, e.monthOfBirthFrom);
		fillDayMonth(txtBirthday[1], e.dayOfBirthTo, e.monthOfBirthTo);
		// Age text that is not a whole number becomes null without an error.
		e.ageFrom.setValue(toInt(txtAge[0]));
		e.ageTo.setValue(toInt(txtAge[1]));
		e.sex.setValue(cmbSex.getId());
		e.city.setValue(toStr(txtCity));
		e.postcode.setValue(toStr(txtPostcode));
		e.congregation.setValue(cmbCongregation.getId());
		e.group.setValue(cmbGroup.getId());
		e.comment.setValue(toStr(txtComment));
	}

	@Override
	public void loadExp(PersonExpression e)
	{
		// Every control is set. A null value shows as "" through str, so loading an empty
		// expression clears the pane.
		txtLastName.setText(str(e.lastName.getValue()));
		txtFirstName.setText(str(e.firstName.getValue()));
		txtCode.setText(str(e.code.getValue()));
		// The text is shown as day.month only when both parts are set, which is the form
		// fillDayMonth reads back.
		txtBirthday[0].setText(dayMonth(e.dayOfBirthFrom, e.monthOfBirthFrom));
		txtBirthday[1].setText(dayMonth(e.dayOfBirthTo, e.monthOfBirthTo));
		txtAge[0].setText(str(e.ageFrom.getValue()));
		txtAge[1].setText(str(e.ageTo.getValue()));
		cmbSex.setId(e.sex.getValue());
		txtCity.setText(str(e.city.getValue()));
		txtPostcode.setText(str(e.postcode.getValue()));
		cmbCongregation.setId(e.congregation.getValue());
		cmbGroup.setId(e.group.getValue());
		txtComment.setText(str(e.comment.getValue()));
	}

	/** Reads "day.month" (e.g. 24.6) of the field; both null when empty or not such. */
	private static void fillDayMonth(Text txt, Criterion<Integer> day, Criterion<Integer> month)
	{
		// Splits on the dot: "24.6" gives two parts, while "24", "" or "24.6.1990" give another
		// count and leave both values null.
		String[] s = txt.getText().trim().split("\\.");
		Integer d = null, m = null;
		try
		{
			if (s.length == 2)
			{
				d = Integer.valueOf(s[0].trim());
				m = Integer.valueOf(s[1].trim());
			}
		}
		catch (NumberFormatException ex)
		{
			// Resetting d matters when the day parsed but the month did not, e.g. "24.x".
			d = m = null;
		}
		day.setValue(d);
		// The month is tied to the day, so the pair is set either whole or not at all.
		month.setValue(d == null ? null : m);
	}

	private static String dayMonth(Criterion<Integer> day, Criterion<Integer> month)
	{
		return day.getValue() == null || month.getValue() == null ? "" : day.getValue() + "." + month.getValue();
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.PERSON;
	}
}
