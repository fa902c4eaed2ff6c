/*
 * Edits a donation record. load prepares the object and the lookup lists, createFields builds one
 * input per property, and store checks the inputs and copies them back, throwing Refused to stop
 * the save on bad input. A new donation gets the session's congregation, a person as donor and the
 * next document number before the fields are built.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MDonation;
import eelk.koguja.lib.dao.MDonationType;
import eelk.koguja.lib.dao.MDonationUse;
import eelk.koguja.lib.dao.MGroup;
import eelk.koguja.lib.model.DomDonation;
import eelk.koguja.lib.model.DomDonationType;
import eelk.koguja.lib.model.DomDonationUse;
import eelk.koguja.lib.model.DomGroup;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.Resources;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgDonation extends DlgRecord<DomDonation>
{
	private List<DomGroup> groups;
	private List<DomDonationType> types;
	private List<DomDonationUse> uses;
	private PersonField person;
	private Combo cbFrom, cbGroup, cbType, cbUse, cbMethod;
	private Text txtDate, txtObject, txtAmount, txtBook, txtPage, txtComment;
	private Button btnApprox, btnTax;

	public DlgDonation(final Shell shell)
	{
		super(shell, "Edit.Donation"); //$NON-NLS-1$
	}

	@Override
	public void load(final DomDonation o) throws SQLException, ObjectNotFound
	{
		super.load(o);
		if (isNew())
		{
			// The congregation id is set first because the document number below, and the group
			// and use lists after it, are all keyed by it.
			o.setCongregationId(Session.congregation().getId());
			o.setDonationFrom(DomDonation.P_DONATOR_PERSON);
			o.setDocNr(MDonation.getNextDocNr(o.getCongregationId()));
		}
		groups = MGroup.listGroups(o.getCongregationId());
		types = MDonationType.listDonationTypes(false);
		uses = MDonationUse.listDonationUses(o.getCongregationId());
	}

	@Override
	protected void createFields(final Composite c)
	{
		final DomDonation o = object;
		// The document number is shown but cannot be edited, and store never copies it back.
		text(c, "Edit.DocNr", o.getDocNr()).setEditable(false); //$NON-NLS-1$
		txtDate = date(c, "Edit.DonationDate", o.getDonationDate()); //$NON-NLS-1$
		cbFrom = choice(c, "Edit.DonationFrom", o.getDonationFrom(), "Edit.DonationFrom.Person", "Edit.DonationFrom.Group", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"Edit.DonationFrom.Anonymous"); //$NON-NLS-1$
		person = new PersonField(c, "Edit.Donor", o.getPersonId()); //$NON-NLS-1$
		cbGroup = lookup(c, "Edit.Group", o.getGroupId(), groups); //$NON-NLS-1$
		txtObject = text(c, "Edit.DonationObject", o.getDonationObject()); //$NON-NLS-1$
		txtAmount = text(c, "Edit.Amount", o.getAmount()); //$NON-NLS-1$
		btnApprox = check(c, "Edit.ApproxAmount", o.getIsApproxAmount()); //$NON-NLS-1$
		cbType = lookup(c, "Edit.DonationType", o.getTypeId(), types); //$NON-NLS-1$
		cbUse = lookup(c, "Edit.IntendedUse", o.getIntendedUseId(), uses); //$NON-NLS-1$
		cbMethod = choice(c, "Edit.PaymentMethod", o.getPaymentMethod(), "Edit.PaymentMethod.Bank", "Edit.PaymentMethod.Cash"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		btnTax = check(c, "Edit.TaxReturned", o.getIsTaxReturned()); //$NON-NLS-1$
		txtBook = text(c, "Edit.Book", o.getBook()); //$NON-NLS-1$
		txtPage = text(c, "Edit.Page", o.getPage()); //$NON-NLS-1$
		txtComment = text(c, "Edit.Comment", o.getComment(), 3); //$NON-NLS-1$
	}

	@Override
	protected void store(final DomDonation o) throws Refused
	{
		req(txtDate);
		o.setDonationDate(date(txtDate));
		final Integer from = id(cbFrom);
		o.setDonationFrom(from);
		// The donor person is required only when the donation comes from a person. For a group or
		// anonymous donation an empty input gives null, but an unknown person is still refused by
		// find.
		o.setPersonId(person.getId(Integer.valueOf(DomDonation.P_DONATOR_PERSON).equals(from)));
		o.setGroupId(id(cbGroup));
		// The group name is stored next to the id, taken from the combo text, and cleared when no
		// group is chosen.
		o.setGroupName(o.getGroupId() == null ? null : cbGroup.getText());
		// A group donation with no group chosen is refused, and the required-field message names
		// the group field.
		if (o.getGroupId() == null && Integer.valueOf(DomDonation.P_DONATOR_GROUP).equals(from))
		{
			throw new Refused("Edit.Required", Resources.getString("Edit.Group")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		o.setDonationObject(str(txtObject));
		try
		{
			// A comma is accepted as the decimal separator, so "12,50" becomes "12.50" and
			// BigDecimal 12.50. Text such as "12 EUR" fails to parse and is refused, with the
			// field's data as the message argument.
			o.setAmount(new BigDecimal(req(txtAmount).replace(',', '.')));
		}
		catch (final NumberFormatException e)
		{
			throw new Refused("Edit.WrongNumber", txtAmount.getData()); //$NON-NLS-1$
		}
		o.setIsApproxAmount(btnApprox.getSelection());
		o.setTypeId(id(cbType));
		o.setIntendedUseId(id(cbUse));
		o.setPaymentMethod(id(cbMethod));
		o.setIsTaxReturned(btnTax.getSelection());
		o.setBook(str(txtBook));
		o.setPage(str(txtPage));
		o.setComment(str(txtComment));
		o.setModifiedComment(modComment());
	}
}
