/*
 * Edit sequence for donations, wired like the other SeqModify types. Its save differs: a donation
 * that is about to be created first gets its congregation's next document number, and then the
 * common save runs.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgDonation;
import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MDonation;
import eelk.koguja.lib.model.DomDonation;

import java.sql.SQLException;

import org.eclipse.swt.widgets.Shell;

public class SeqModifyDonation extends SeqModify<DomDonation>
{
	public SeqModifyDonation(final Shell shell)
	{
		super(shell, MDonation.instance(), DbUtil::checkUserDonation, DomDonation::new, DlgDonation::new);
	}

	/** A new donation gets the next document number of its congregation first. */
	@Override
	public void save(final DomDonation donation) throws SQLException
	{
		// This is the same id test SeqModify.save uses to choose create, so only creations take a
		// number and an edited donation keeps its own.
		if (donation.getId() < 0)
		{
			donation.setDocNr(MDonation.getNextDocNr(donation.getCongregationId()));
		}
		super.save(donation);
	}
}
