package eelk.koguja.lib.model;

import eelk.koguja.lib.util.PersonCode;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Set;

/**
 * A donation row. Nullable columns are held as wrapper types so that SQL NULL stays null instead
 * of becoming 0 or false.
 */
public class DomDonation extends BusinessObject {
	/**
	 * Values of donationFrom. getINF4Line only builds a line when this is P_DONATOR_PERSON.
	 */
	public final static int P_DONATOR_PERSON = 0;
	public final static int P_DONATOR_GROUP = 1;
	public final static int P_DONATOR_ANON = 2;

	public final static int PAYMENT_METHOD_BANK = 0;
	public final static int PAYMENT_METHOD_CASH = 1;

	private String docNr;
	private Integer typeId;
	private Boolean isMbsDonation;
	private Integer intendedUseId;
	private Integer donationFrom;
	private Integer personId;
	private String personFirstName;
	private String personLastName;
	private Date personBirthDate;
	private String personCode;
	private Integer groupId;
	private String groupName;
	private Integer congregationId;
	private Date donationDate;
	private String donationObject;
	private BigDecimal amount;
	private Boolean isApproxAmount;
	private Boolean isTaxReturned;
	private Integer paymentMethod;
	private String comment;
	private String book;
	private String page;
	private String modifiedComment;

	public DomDonation() {}

	public DomDonation(ResultSet rs) throws SQLException {
		super(rs);
		setDocNr(rs.getString("doc_nr"));
		// getInt, getBigDecimal and getBoolean alone cannot tell NULL apart, and getInt and
		// getBoolean give 0 and false for it. Each nullable column is therefore checked with
		// getObject first.
		setTypeId(rs.getObject("type_id") == null ? null : rs.getInt("type_id"));
		setIntendedUseId(rs.getObject("intended_use_id") == null ? null : rs.getInt("intended_use_id"));
		setDonationFrom(rs.getObject("donation_from") == null ? null : rs.getInt("donation_from"));
		setPersonId(rs.getObject("person_id") == null ? null : rs.getInt("person_id"));
		setPersonFirstName(rs.getString("person_firstname"));
		setPersonLastName(rs.getString("person_lastname"));
		setPersonBirthDate(rs.getDate("person_birthdate"));
		setPersonCode(rs.getString("person_code"));
		setGroupId(rs.getObject("group_id") == null ? null : rs.getInt("group_id"));
		setGroupName(rs.getString("group_name"));
		setCongregationId(rs.getObject("congregation_id") == null ? null : rs.getInt("congregation_id"));
		setDonationDate(rs.getDate("donation_date"));
		setDonationObject(rs.getString("donation_object"));
		setAmount(rs.getObject("amount") == null ? null : rs.getBigDecimal("amount"));
		setIsApproxAmount(rs.getObject("is_approx_amount") == null ? null : rs.getBoolean("is_approx_amount"));
		setIsTaxReturned(rs.getObject("is_tax_returned") == null ? null : rs.getBoolean("is_tax_returned"));
		setPaymentMethod(rs.getObject("payment_method") == null ? null : rs.getInt("payment_method"));
		setComment(rs.getString("comment"));
		setBook(rs.getString("book"));
		setPage(rs.getString("page"));
		setModifiedComment(rs.getString("modified_comment"));
	}

	/**
	 * Reads only the columns named in cols, so a query may select a subset. Fields for absent
	 * columns keep their current value, which is null on a fresh object. Names must match the
	 * column labels exactly, e.g. "person_firstname".
	 */
	public DomDonation(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("doc_nr")) setDocNr(rs.getString("doc_nr"));
		if (cols.contains("type_id")) setTypeId(rs.getObject("type_id") == null ? null : rs.getInt("type_id"));
		if (cols.contains("intended_use_id")) setIntendedUseId(rs.getObject("intended_use_id") == null ? null : rs.getInt("intended_use_id"));
		if (cols.contains("donation_from")) setDonationFrom(rs.getObject("donation_from") == null ? null : rs.getInt("donation_from"));
		if (cols.contains("person_id")) setPersonId(rs.getObject("person_id") == null ? null : rs.getInt("person_id"));
		if (cols.contains("person_firstname")) setPersonFirstName(rs.getString("person_firstname"));
		if (cols.contains("person_lastname")) setPersonLastName(rs.getString("person_lastname"));
		if (cols.contains("person_birthdate")) setPersonBirthDate(rs.getDate("person_birthdate"));
		if (cols.contains("person_code")) setPersonCode(rs.getString("person_code"));
		if (cols.contains("group_id")) setGroupId(rs.getObject("group_id") == null ? null : rs.getInt("group_id"));
		if (cols.contains("group_name")) setGroupName(rs.getString("group_name"));
		if (cols.contains("congregation_id")) setCongregationId(rs.getObject("congregation_id") == null ? null : rs.getInt("congregation_id"));
		if (cols.contains("donation_date")) setDonationDate(rs.getDate("donation_date"));
		if (cols.contains("donation_object")) setDonationObject(rs.getString("donation_object"));
		if (cols.contains("amount")) setAmount(rs.getObject("amount") == null ? null : rs.getBigDecimal("amount"));
		if (cols.contains("is_approx_amount")) setIsApproxAmount(rs.getObject("is_approx_amount") == null ? null : rs.getBoolean("is_approx_amount"));
		if (cols.contains("is_tax_returned")) setIsTaxReturned(rs.getObject("is_tax_returned") == null ? null : rs.getBoolean("is_tax_returned"));
		if (cols.contains("payment_method")) setPaymentMethod(rs.getObject("payment_method") == null ? null : rs.getInt("payment_method"));
		if (cols.contains("comment")) setComment(rs.getString("comment"));
		if (cols.contains("book")) setBook(rs.getString("book"));
		if (cols.contains("page")) setPage(rs.getString("page"));
		if (cols.contains("modified_comment")) setModifiedComment(rs.getString("modified_comment"));
	}

	/**
	 * Builds one line "first last;code;amount". For example, "Ann Lee;CODE;12.50" comes from
	 * amount 12.5 with a "0.00" format. Returns null unless the donor is a person, isTaxReturned
	 * is true, both names and the amount are set, and PersonCode.isCorrect accepts the code.
	 */
	public String getINF4Line(DecimalFormat decimalFormat) {
		// The null check must come first, since unboxing a null Integer in the != comparison would
		// throw.
		if (getDonationFrom() == null || getDonationFrom() != P_DONATOR_PERSON)
			return null;
		// A null tax flag counts as false and yields no line.
		if (getIsTaxReturned() == null || !getIsTaxReturned())
			return null;

		StringBuilder result = new StringBuilder();
		// The space separates first and last name. The semicolon after the last name opens the
		// code field.
		if (getPersonFirstName() != null) {
			result.append(getPersonFirstName());
			result.append(" ");
		}
		else
			return null;

		if (getPersonLastName() != null) {
			result.append(getPersonLastName());
			result.append(";");
		}
		else
			return null;

		// An invalid person code drops the whole line rather than writing it without a code.
		if (getPersonCode() == null || !PersonCode.isCorrect(getPersonCode()))
			return null;
		else {
			result.append(getPersonCode());
			result.append(";");
		}

		// The amount is converted to double before formatting. The given DecimalFormat decides
		// rounding and the decimal separator.
		if (getAmount() != null)
			result.append(decimalFormat.format(getAmount().doubleValue()));
		else
			return null;

		return result.toString();
	}

	public String getDocNr() {
		return docNr;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public Boolean getIsMbsDonation() {
		return isMbsDonation;
	}

	public Integer getIntendedUseId() {
		return intendedUseId;
	}

	public Integer getDonationFrom() {
		return donationFrom;
	}

	public Integer getPersonId() {
		return personId;
	}

	public String getPersonFirstName() {
		return personFirstName;
	}

	public String getPersonLastName() {
		return personLastName;
	}

	public Date getPersonBirthDate() {
		return personBirthDate;
	}

	public String getPersonCode() {
		return personCode;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public Integer getCongregationId() {
		return congregationId;
	}

	public Date getDonationDate() {
		return donationDate;
	}

	public String getDonationObject() {
		return donationObject;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public Boolean getIsApproxAmount() {
		return isApproxAmount;
	}

	public Boolean getIsTaxReturned() {
		return isTaxReturned;
	}

	public Integer getPaymentMethod() {
		return paymentMethod;
	}

	public String getComment() {
		return comment;
	}

	public String getBook() {
		return book;
	}

	public String getPage() {
		return page;
	}

	public String getModifiedComment() {
		return modifiedComment;
	}

	public void setDocNr(String docNr) {
		this.docNr = docNr;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public void setIsMbsDonation(Boolean isMbsDonation) {
		this.isMbsDonation = isMbsDonation;
	}

	public void setIntendedUseId(Integer intendedUseId) {
		this.intendedUseId = intendedUseId;
	}

	public void setDonationFrom(Integer donationFrom) {
		this.donationFrom = donationFrom;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public void setPersonFirstName(String personFirstName) {
		this.personFirstName = personFirstName;
	}

	public void setPersonLastName(String personLastName) {
		this.personLastName = personLastName;
	}

	public void setPersonBirthDate(Date personBirthDate) {
		this.personBirthDate = personBirthDate;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setCongregationId(Integer congregationId) {
		this.congregationId = congregationId;
	}

	public void setDonationDate(Date donationDate) {
		this.donationDate = donationDate;
	}

	public void setDonationObject(String donationObject) {
		this.donationObject = donationObject;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setIsApproxAmount(Boolean isApproxAmount) {
		this.isApproxAmount = isApproxAmount;
	}

	public void setIsTaxReturned(Boolean isTaxReturned) {
		this.isTaxReturned = isTaxReturned;
	}

	public void setPaymentMethod(Integer paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setModifiedComment(String modifiedComment) {
		this.modifiedComment = modifiedComment;
	}
}
