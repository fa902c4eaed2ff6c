/*
 * Delete sequence for baptisms: the baptism DAO removes records and DbUtil.checkUserBaptism
 * decides, per id, whether the user may delete.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.model.DomBaptism;

import org.eclipse.swt.widgets.Shell;

public class SeqDeleteBaptism extends SeqDelete<DomBaptism>
{
	public SeqDeleteBaptism(final Shell shell)
	{
		super(shell, MBaptism.instance(), DbUtil::checkUserBaptism);
	}
}
