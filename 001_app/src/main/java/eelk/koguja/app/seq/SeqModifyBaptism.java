/*
 * Edit sequence for baptisms: it wires the baptism DAO, the DbUtil.checkUserBaptism access check,
 * a fresh DomBaptism for new records and DlgBaptism as the dialog.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgBaptism;
import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.model.DomBaptism;

import org.eclipse.swt.widgets.Shell;

public class SeqModifyBaptism extends SeqModify<DomBaptism>
{
	public SeqModifyBaptism(final Shell shell)
	{
		super(shell, MBaptism.instance(), DbUtil::checkUserBaptism, DomBaptism::new, DlgBaptism::new);
	}
}
