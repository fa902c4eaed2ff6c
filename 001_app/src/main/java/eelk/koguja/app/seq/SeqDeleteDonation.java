/*
 * Delete sequence for donations: the donation DAO removes records and DbUtil.checkUserDonation
 * decides, per id, whether the user may delete.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MDonation;
import eelk.koguja.lib.model.DomDonation;

import org.eclipse.swt.widgets.Shell;

public class SeqDeleteDonation extends SeqDelete<DomDonation>
{
	public SeqDeleteDonation(final Shell shell)
	{
		super(shell, MDonation.instance(), DbUtil::checkUserDonation);
	}
}
