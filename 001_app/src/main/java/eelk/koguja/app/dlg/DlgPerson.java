/*
 * Edit form of a person. load fetches the lookup lists and, for an existing person, the
 * congregation membership, citizenship and active address, which are kept apart from DomPerson.
 * createFields shows all of them. store copies the widgets back into the person, checks the names
 * and the personal code, and keeps the chosen congregation and citizenship in newCong and
 * newCitizenship. saveDetails writes those two only when they differ from what was loaded. The
 * address is shown read-only and never stored.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MCitizenship;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.dao.MNationality;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MReligion;
import eelk.koguja.lib.model.DomAddress;
import eelk.koguja.lib.model.DomCitizenship;
import eelk.koguja.lib.model.DomCongregation;
import eelk.koguja.lib.model.DomNationality;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomReligion;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.PersonCode;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgPerson extends DlgRecord<DomPerson>
{
	private List<DomNationality> nationalities;
	private List<DomReligion> religions;
	private List<DomCitizenship> citizenships;
	private List<DomCongregation> congregations;
	/** congregation (membership) and citizenship as loaded and as chosen; they are not fields of the person */
	private Integer cong, citizenship, newCong, newCitizenship;
	private DomAddress address;
	private Text txtLast, txtFirst, txtMaiden, txtCode, txtMembercard, txtBirth, txtBirthFuzzy, txtDeath, txtDeathFuzzy, txtBirthPlace,
		txtProfession, txtEmail, txtPhone, txtLink, txtBook, txtPage, txtComment;
	private Combo cbSex, cbMarital, cbNationality, cbReligion, cbCitizenship, cbCong;

	public DlgPerson(final Shell shell)
	{
		super(shell, "Edit.Person"); //$NON-NLS-1$
	}

	@Override
	public void load(final DomPerson o) throws SQLException, ObjectNotFound
	{
		super.load(o);
		nationalities = MNationality.listNationalities();
		religions = MReligion.listNamesOfReligions();
		citizenships = MCitizenship.listCitizenships();
		congregations = MCongregation.listCongregations();
		// This default remains only for a new person; an existing person's stored membership
		// replaces it.
		cong = Session.congregation().getId();
		if (!isNew())
		{
			cong = MPerson.instance().getCongregation(o.getId());
			citizenship = MPerson.instance().getCitizenshipId(o.getId());
			address = MPerson.instance().getPersonsActiveAddress(o.getId());
		}
	}

	@Override
	public void saveDetails(final DomPerson o) throws SQLException
	{
		// Objects.equals copes with null: loaded congregation 3 with an empty choice gives newCong
		// null, which differs and is written as null.
		if (!Objects.equals(cong, newCong))
		{
			MPerson.instance().setCongregation(o.getId(), newCong);
		}
		if (!Objects.equals(citizenship, newCitizenship))
		{
			MPerson.instance().setCitizenship(o.getId(), newCitizenship);
		}
	}

	@Override
	protected void createFields(final Composite c)
	{
		final DomPerson o = object;
		txtLast = text(c, "Edit.LastName", o.getLastName()); //$NON-NLS-1$
		txtFirst = text(c, "Edit.FirstName", o.getFirstName()); //$NON-NLS-1$
		txtMaiden = text(c, "Edit.MaidenName", o.getMaidenName()); //$NON-NLS-1$
		cbSex = choice(c, "Edit.Sex", o.getSex(), "Edit.Sex.Male", "Edit.Sex.Female"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		txtCode = text(c, "Edit.Code", o.getCode()); //$NON-NLS-1$
		txtMembercard = text(c, "Edit.Membercard", o.getMembercard()); //$NON-NLS-1$
		txtBirth = date(c, "Edit.BirthDate", o.getBirthDate()); //$NON-NLS-1$
		txtBirthFuzzy = date(c, "Edit.BirthDateFuzzyEnd", o.getBirthDateFuzzyEnd()); //$NON-NLS-1$
		txtDeath = date(c, "Edit.DeathDate", o.getDeathDate()); //$NON-NLS-1$
		txtDeathFuzzy = date(c, "Edit.DeathDateFuzzyEnd", o.getDeathDateFuzzyEnd()); //$NON-NLS-1$
		txtBirthPlace = text(c, "Edit.BirthPlace", o.getBirthPlace()); //$NON-NLS-1$
		txtProfession = text(c, "Edit.Profession", o.getProfession()); //$NON-NLS-1$
		cbMarital = choice(c, "Edit.MaritalStatus", o.getMaritalStatus(), MARITAL); //$NON-NLS-1$
		txtEmail = text(c, "Edit.Email", o.getEmail()); //$NON-NLS-1$
		txtPhone = text(c, "Edit.Phone", o.getPhone()); //$NON-NLS-1$
		txtLink = text(c, "Edit.Link", o.getLink()); //$NON-NLS-1$
		cbNationality = lookup(c, "Edit.Nationality", o.getNationalityId(), nationalities); //$NON-NLS-1$
		cbReligion = lookup(c, "Edit.Religion", o.getReligionId(), religions); //$NON-NLS-1$
		cbCitizenship = lookup(c, "Edit.Citizenship", citizenship, citizenships); //$NON-NLS-1$
		cbCong = lookup(c, "Edit.Congregation", cong, congregations); //$NON-NLS-1$
		txtBook = text(c, "Edit.Book", o.getBook()); //$NON-NLS-1$
		txtPage = text(c, "Edit.Page", o.getPage()); //$NON-NLS-1$
		// The active address is shown on three rows, not editable; store does not read it.
		text(c, "Edit.Address", address, 3).setEditable(false); //$NON-NLS-1$
		txtComment = text(c, "Edit.Comment", o.getComment(), 3); //$NON-NLS-1$
	}

	@Override
	protected void store(final DomPerson o) throws Refused
	{
		// req refuses an empty last or first name before any later field is stored.
		o.setLastName(req(txtLast));
		o.setFirstName(req(txtFirst));
		o.setMaidenName(str(txtMaiden));
		o.setSex(id(cbSex));
		final String code = checkCode(str(txtCode));
		// The uniqueness query runs only for a non-null code that differs from the person's
		// current one, so an unchanged code is not found as a clash with the person itself.
		if (code != null && !code.equals(o.getCode()) && codeExists(code))
		{
			throw new Refused("Edit.CodeExists", code); //$NON-NLS-1$
		}
		o.setCode(code);
		o.setMembercard(str(txtMembercard));
		o.setBirthDate(date(txtBirth));
		o.setBirthDateFuzzyEnd(date(txtBirthFuzzy));
		o.setBirthPlace(str(txtBirthPlace));
		o.setDeathDate(date(txtDeath));
		o.setDeathDateFuzzyEnd(date(txtDeathFuzzy));
		o.setProfession(str(txtProfession));
		o.setMaritalStatus(id(cbMarital));
		o.setEmail(str(txtEmail));
		o.setPhone(str(txtPhone));
		o.setLink(str(txtLink));
		o.setNationalityId(id(cbNationality));
		o.setReligionId(id(cbReligion));
		o.setBook(str(txtBook));
		o.setPage(str(txtPage));
		o.setComment(str(txtComment));
		o.setModifiedComment(modComment());
		// These go to the fields read by saveDetails, not to the person.
		newCitizenship = id(cbCitizenship);
		newCong = id(cbCong);
	}

	private static boolean codeExists(final String code)
	{
		// The SQLException is rethrown as IllegalStateException because store may throw only
		// Refused.
		try
		{
			return MPerson.instance().personCodeExists(code);
		}
		catch (final SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The personal code must be empty or a correct one. */
	public static String checkCode(final String code) throws Refused
	{
		// Null passes unchecked; any other code must satisfy PersonCode.isCorrect, or
		// Edit.WrongCode is raised with the code.
		if (code != null && !PersonCode.isCorrect(code))
		{
			throw new Refused("Edit.WrongCode", code); //$NON-NLS-1$
		}
		return code;
	}
}
