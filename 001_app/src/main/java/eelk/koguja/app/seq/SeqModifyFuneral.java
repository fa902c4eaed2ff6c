/*
 * Edit sequence for funerals: it wires the funeral DAO, the DbUtil.checkUserFuneral access check,
 * a fresh DomFuneral for new records and DlgFuneral as the dialog.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgFuneral;
import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MFuneral;
import eelk.koguja.lib.model.DomFuneral;

import org.eclipse.swt.widgets.Shell;

public class SeqModifyFuneral extends SeqModify<DomFuneral>
{
	public SeqModifyFuneral(final Shell shell)
	{
		super(shell, MFuneral.instance(), DbUtil::checkUserFuneral, DomFuneral::new, DlgFuneral::new);
	}
}
