/*
 * Represents a named donation method for a congregation, with an optional bank id, an account
 * number and a comment. It is built from a database row, either from every column or only from the
 * columns named in a set, and it can be copied field by field with clone. toString returns the
 * name, which is null when the name column was not read.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomDonationMethod extends BusinessObject {
	private String name;
	private Integer congregationId;
	private Integer bankId;
	private String bankAccountNo;
	private String comment;

	public DomDonationMethod() {}

	public DomDonationMethod(ResultSet rs) throws SQLException {
		super(rs);
		setName(rs.getString("name"));
		// getInt returns 0 for an SQL NULL, so after this constructor congregationId is never null
		// even though the field is an Integer.
		setCongregationId(rs.getInt("congregation_id"));
		// Checking getObject first turns an SQL NULL into null instead of the 0 that getInt would
		// give.
		setBankId(rs.getObject("bank_id") == null ? null : rs.getInt("bank_id"));
		setBankAccountNo(rs.getString("bank_account_no"));
		setComment(rs.getString("comment"));
	}

	/**
	 * Columns missing from cols leave their fields null, since nothing is assigned for them.
	 */
	public DomDonationMethod(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("name")) setName(rs.getString("name"));
		if (cols.contains("congregation_id")) setCongregationId(rs.getInt("congregation_id"));
		if (cols.contains("bank_id")) setBankId(rs.getObject("bank_id") == null ? null : rs.getInt("bank_id"));
		if (cols.contains("bank_account_no")) setBankAccountNo(rs.getString("bank_account_no"));
		if (cols.contains("comment")) setComment(rs.getString("comment"));
	}

	public String toString() {
		return name;
	}

	/**
	 * The copy takes the id and the modification stamps as well, and it shares the same String and
	 * Integer values, which cannot be changed.
	 */
	public DomDonationMethod clone() {
		DomDonationMethod clone = new DomDonationMethod();
		clone.setId(getId());
		clone.setName(getName());
		clone.setCongregationId(getCongregationId());
		clone.setBankId(getBankId());
		clone.setBankAccountNo(getBankAccountNo());
		clone.setComment(getComment());
		clone.setModified_by(getModified_by());
		clone.setModified_on(getModified_on());
		return clone;
	}

	public String getName() {
		return name;
	}

	public Integer getCongregationId() {
		return congregationId;
	}

	public Integer getBankId() {
		return bankId;
	}

	public String getBankAccountNo() {
		return bankAccountNo;
	}

	public String getComment() {
		return comment;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCongregationId(Integer congregationId) {
		this.congregationId = congregationId;
	}

	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}

	public void setBankAccountNo(String bankAccountNo) {
		this.bankAccountNo = bankAccountNo;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
