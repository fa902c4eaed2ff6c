/*
 * Delete sequence for funerals: the funeral DAO removes records and DbUtil.checkUserFuneral
 * decides, per id, whether the user may delete.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MFuneral;
import eelk.koguja.lib.model.DomFuneral;

import org.eclipse.swt.widgets.Shell;

public class SeqDeleteFuneral extends SeqDelete<DomFuneral>
{
	public SeqDeleteFuneral(final Shell shell)
	{
		super(shell, MFuneral.instance(), DbUtil::checkUserFuneral);
	}
}
