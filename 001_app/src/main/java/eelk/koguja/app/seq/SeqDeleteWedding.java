/*
 * Delete sequence for weddings: the wedding DAO removes records and DbUtil.checkUserWedding
 * decides, per id, whether the user may delete.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.model.DomWedding;

import org.eclipse.swt.widgets.Shell;

public class SeqDeleteWedding extends SeqDelete<DomWedding>
{
	public SeqDeleteWedding(final Shell shell)
	{
		super(shell, MWedding.instance(), DbUtil::checkUserWedding);
	}
}
