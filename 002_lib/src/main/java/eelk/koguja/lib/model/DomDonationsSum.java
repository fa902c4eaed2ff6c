/*
 * Folds several donations into one summary entry. It starts from a single donation, and add then
 * adds further amounts and counts how many were combined. Once more than one donation is combined,
 * the date shows only the year and the type name is blank.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.math.BigDecimal;
import java.util.Calendar;

public class DomDonationsSum extends DomDonationWithTypeName {
	private final Calendar date = Calendar.getInstance();
	private BigDecimal amount;
	/**
	 * This field shadows the parent's type name, and it is read through the overridden
	 * getTypeName.
	 */
	private final String typeName;
	private int sumOf;

	public DomDonationsSum(DomDonationWithTypeName donation) {
		// The first donation's date must not be null, because Calendar.setTime dereferences it.
		date.setTime(donation.getDonationDate());
		amount = donation.getAmount();
		setDonationObject(donation.getDonationObject());
		typeName = donation.getTypeName();
		sumOf = 1;
	}

	/**
	 * A null donation is ignored, while a null amount counts as zero but still raises the count:
	 * starting at 10 and adding a donation with no amount gives 10 with sumOf 2.
	 */
	public void add(DomDonationWithTypeName donation) {
		if (donation != null) {
			if (amount == null) amount = BigDecimal.ZERO;
			amount = amount.add( donation.getAmount() == null ? BigDecimal.ZERO : donation.getAmount() );
			sumOf++;
		}
	}
	
	public int getYear() {
		return date.get(Calendar.YEAR);
	}
	
	public boolean isSum() {
		return sumOf > 1;
	}

	public String getDate() {
		// For example, with sumOf 3 and a first date in 2020, this returns "2020".
		return isSum() ? ("" + getYear()) : Util.dateToStr(date.getTime());
	}

	public String getTypeName() {
		return isSum() ? "" : typeName;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public int getSumOf() {
		return sumOf;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setSumOf(int sumOf) {
		this.sumOf = sumOf;
	}
}
