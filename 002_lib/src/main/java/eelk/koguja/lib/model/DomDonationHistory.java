/*
 * Holds a copy of a donation's fields together with the id of the donation it was copied from. It
 * is filled either from another donation object or from a database row, where the parent reads the
 * shared columns and this class then reads donation_id.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomDonationHistory extends DomDonation {
	private int donationId;

	public DomDonationHistory() {}

	public DomDonationHistory(DomDonation donation) {
		// The copy's own id is set to -1 rather than copied, so the source donation's id survives
		// only in donationId.
		setId(-1);
		setDonationId(donation.getId());
		setDocNr(donation.getDocNr());
		setTypeId(donation.getTypeId());
		setIntendedUseId(donation.getIntendedUseId());
		setDonationFrom(donation.getDonationFrom());
		setPersonId(donation.getPersonId());
		setPersonFirstName(donation.getPersonFirstName());
		setPersonLastName(donation.getPersonLastName());
		setPersonBirthDate(donation.getPersonBirthDate());
		setPersonCode(donation.getPersonCode());
		setGroupId(donation.getGroupId());
		setGroupName(donation.getGroupName());
		setCongregationId(donation.getCongregationId());
		setDonationDate(donation.getDonationDate());
		setDonationObject(donation.getDonationObject());
		setAmount(donation.getAmount());
		setIsApproxAmount(donation.getIsApproxAmount());
		setIsTaxReturned(donation.getIsTaxReturned());
		setPaymentMethod(donation.getPaymentMethod());
		setComment(donation.getComment());
		setBook(donation.getBook());
		setPage(donation.getPage());
		setModifiedComment(donation.getModifiedComment());
		setModified_on(donation.getModified_on());
		setModified_by(donation.getModified_by());
	}

	public DomDonationHistory(ResultSet rs) throws SQLException {
		super(rs);
		// JDBC getInt returns 0 for an SQL NULL, so a missing link reads as 0.
		setDonationId(rs.getInt("donation_id"));
	}

	public DomDonationHistory(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		// When cols lacks donation_id, donationId keeps its default of 0.
		if (cols.contains("donation_id")) setDonationId(rs.getInt("donation_id"));
	}

	public int getDonationId() {
		return donationId;
	}

	public void setDonationId(int donationId) {
		this.donationId = donationId;
	}
}
