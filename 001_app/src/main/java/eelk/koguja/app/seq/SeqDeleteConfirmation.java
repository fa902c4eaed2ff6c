/*
 * Delete sequence for confirmations: the confirmation DAO removes records and
 * DbUtil.checkUserConfirmation decides, per id, whether the user may delete them.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MConfirmation;
import eelk.koguja.lib.model.DomConfirmation;

import org.eclipse.swt.widgets.Shell;

public class SeqDeleteConfirmation extends SeqDelete<DomConfirmation>
{
	public SeqDeleteConfirmation(final Shell shell)
	{
		super(shell, MConfirmation.instance(), DbUtil::checkUserConfirmation);
	}
}
