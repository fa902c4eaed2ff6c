/*
 * Builds the donation search pane and copies criteria both ways between its widgets and a
 * DonationExpression. fillExp reads the controls into an expression, and loadExp writes one back
 * into them. getSpecificPane must have created the controls before initControls, fillExp or
 * loadExp touch them, because until then the fields are null. The standard searches cover whole
 * calendar years.
 */
package eelk.koguja.app.view;

import eelk.koguja.app.viewer.IdCombo;
import eelk.koguja.lib.search.DonationExpression;
import eelk.koguja.lib.util.Resources;

import java.sql.Date;
import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class VDonationSearchAdvanced extends VSearchAdvanced<DonationExpression>
{
	private IdCombo cmbDonationFrom;
	private Text txtLastName;
	private Text txtFirstName;
	private IdCombo cmbGroup;
	private Text[] txtDate;
	private IdCombo cmbCongregation;
	private Text[] txtAmount;
	private Button chkHistory;

	public VDonationSearchAdvanced(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VDonationSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected Composite getSpecificPane(Composite parent, int style)
	{
		Group grp = group(parent, Resources.getString("VDonationSearchAdvanced.grpDonation"));
		cmbDonationFrom = combo(grp, Resources.getString("VDonationSearchAdvanced.lblDonationFrom"));
		cmbDonationFrom.setLabels(Resources.getString("VDonationSearchAdvanced.fromPerson"),
				Resources.getString("VDonationSearchAdvanced.fromGroup"), Resources.getString("VDonationSearchAdvanced.fromAnonymous"));
		txtLastName = text(grp, Resources.getString("VDonationSearchAdvanced.lblLastName"));
		txtFirstName = text(grp, Resources.getString("VDonationSearchAdvanced.lblFirstName"));
		cmbGroup = combo(grp, Resources.getString("VDonationSearchAdvanced.lblGroup"));
		// The range fields are read with index 0 as the lower bound and index 1 as the upper,
		// matching dateFrom/dateTo and amountFrom/amountTo below.
		txtDate = range(grp, Resources.getString("VDonationSearchAdvanced.lblDate"));
		cmbCongregation = combo(grp, Resources.getString("VDonationSearchAdvanced.lblCongregation"));
		txtAmount = range(grp, Resources.getString("VDonationSearchAdvanced.lblAmount"));
		chkHistory = new Button(grp, SWT.CHECK);
		chkHistory.setText(Resources.getString("VDonationSearchAdvanced.chkHistory"));
		// The checkbox spans four columns of the group's grid.
		chkHistory.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1));
		return grp;
	}

	@Override
	protected void initControls()
	{
		initCongregationAndGroup(cmbCongregation, cmbGroup);
	}

	/** Standard searches: the donations of this year, of last year. */
	@Override
	protected void fillStandardList()
	{
		// The loop runs until the standard list holds two entries. From an empty list it adds this
		// year and then last year, each from 1 January to 31 December of year Y. If the list
		// starts with one entry, only this year is added; with two or more, nothing is added.
		for (int year = LocalDate.now().getYear(); getStandard().size() < 2; year--)
		{
			DonationExpression e = createExp();
			e.dateFrom.setValue(Date.valueOf(LocalDate.of(year, 1, 1)));
			e.dateTo.setValue(Date.valueOf(LocalDate.of(year, 12, 31)));
			getStandard().add(e);
		}
	}

	@Override
	public DonationExpression createExp()
	{
		return new DonationExpression();
	}

	@Override
	public void fillExp(DonationExpression e)
	{
		e.donationFrom.setValue(cmbDonationFrom.getId());
		e.lastName.setValue(toStr(txtLastName));
		e.firstName.setValue(toStr(txtFirstName));
		e.group.setValue(cmbGroup.getId());
		e.dateFrom.setValue(toDate(txtDate[0]));
		e.dateTo.setValue(toDate(txtDate[1]));
		e.congregation.setValue(cmbCongregation.getId());
		e.amountFrom.setValue(toDecimal(txtAmount[0]));
		e.amountTo.setValue(toDecimal(txtAmount[1]));
		// The checkbox always gives true or false, so searchHistory is set on every fill.
		e.searchHistory.setValue(chkHistory.getSelection());
	}

	@Override
	public void loadExp(DonationExpression e)
	{
		cmbDonationFrom.setId(e.donationFrom.getValue());
		txtLastName.setText(str(e.lastName.getValue()));
		txtFirstName.setText(str(e.firstName.getValue()));
		cmbGroup.setId(e.group.getValue());
		txtDate[0].setText(str(e.dateFrom.getValue()));
		txtDate[1].setText(str(e.dateTo.getValue()));
		cmbCongregation.setId(e.congregation.getValue());
		txtAmount[0].setText(str(e.amountFrom.getValue()));
		txtAmount[1].setText(str(e.amountTo.getValue()));
		// Boolean.TRUE.equals treats a null searchHistory as unchecked and avoids an unboxing
		// NullPointerException.
		chkHistory.setSelection(Boolean.TRUE.equals(e.searchHistory.getValue()));
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.DONATION;
	}
}
