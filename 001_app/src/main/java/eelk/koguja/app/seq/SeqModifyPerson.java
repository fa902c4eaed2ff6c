/*
 * Edit sequence for persons: it wires the person DAO, the DbUtil.checkUserPerson access check, a
 * fresh DomPerson for new records and DlgPerson as the dialog.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgPerson;
import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.model.DomPerson;

import org.eclipse.swt.widgets.Shell;

public class SeqModifyPerson extends SeqModify<DomPerson>
{
	public SeqModifyPerson(final Shell shell)
	{
		super(shell, MPerson.instance(), DbUtil::checkUserPerson, DomPerson::new, DlgPerson::new);
	}
}
