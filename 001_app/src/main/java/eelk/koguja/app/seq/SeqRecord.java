package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.dao.IDao;
import eelk.koguja.lib.model.BusinessObject;
import eelk.koguja.lib.util.IDbUtil.Permission;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.Shell;

/**
 * Common base of the sequences that change records of one type: its DAO, its access check and
 * DAO calls under Operation.
 */
public abstract class SeqRecord<T extends BusinessObject> extends Sequence
{
	/** One of DbUtil.checkUserPerson, checkUserBaptism, ... */
	public interface Access
	{
		boolean check(Permission permission, int id, Shell shell);
	}

	protected interface DbTask
	{
		void run() throws Exception;
	}

	protected final IDao<T, ?, ?> dao;
	protected final Access access;

	protected SeqRecord(final Shell shell, final IDao<T, ?, ?> dao, final Access access)
	{
		super(shell);
		this.dao = dao;
		this.access = access;
	}

	/** Runs the task under Operation; false when it failed (Operation has reported the error). */
	protected boolean db(final DbTask task)
	{
		return Operation.run(getShell(), false, monitor -> {
			try
			{
				task.run();
			}
			catch (final Exception e)
			{
				throw new InvocationTargetException(e);
			}
		});
	}

	protected static void refresh()
	{
		DlgMain.instance().getVMain().refreshResults();
	}
}
