/*
 * Edit sequence for confirmations: it wires the confirmation DAO, the DbUtil.checkUserConfirmation
 * access check, a fresh DomConfirmation for new records and DlgConfirmation as the dialog.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgConfirmation;
import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MConfirmation;
import eelk.koguja.lib.model.DomConfirmation;

import org.eclipse.swt.widgets.Shell;

public class SeqModifyConfirmation extends SeqModify<DomConfirmation>
{
	public SeqModifyConfirmation(final Shell shell)
	{
		super(shell, MConfirmation.instance(), DbUtil::checkUserConfirmation, DomConfirmation::new, DlgConfirmation::new);
	}
}
