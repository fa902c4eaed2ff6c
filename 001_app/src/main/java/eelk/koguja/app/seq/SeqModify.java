package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgRecord;
import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.dao.IDao;
import eelk.koguja.lib.model.BusinessObject;
import eelk.koguja.lib.util.IDbUtil.Permission;
import eelk.koguja.lib.util.Resources;

import java.sql.SQLException;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a record in its editing dialog and saves it. Without an object id it creates a new record
 * (each SeqNewX extends the SeqModifyX of its type); after setReadOnly(true) it only shows the record.
 */
public abstract class SeqModify<T extends BusinessObject> extends SeqRecord<T>
{
	private final Supplier<T> factory;
	private final Function<Shell, DlgRecord<T>> dialog;
	private int objectId = -1;
	private boolean readOnly;

	protected SeqModify(final Shell shell, final IDao<T, ?, ?> dao, final Access access, final Supplier<T> factory,
		final Function<Shell, DlgRecord<T>> dialog)
	{
		super(shell, dao, access);
		this.factory = factory;
		this.dialog = dialog;
	}

	public void setObjectId(final int objectId)
	{
		this.objectId = objectId;
	}

	public void setReadOnly(final boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	@Override
	protected SeqResult execute()
	{
		final boolean isNew = objectId < 0;
		if (isNew ? !DbUtil.checkUserCong(Permission.Write, getShell())
			: !access.check(readOnly ? Permission.Read : Permission.Write, objectId, getShell()))
		{
			return SeqResult.SeqFailed;
		}
		final DlgRecord<T> dlg = dialog.apply(getShell());
		dlg.setReadOnly(readOnly);
		if (!db(() -> dlg.load(isNew ? factory.get() : dao.get(objectId))))
		{
			return SeqResult.SeqFailed;
		}
		if (dlg.open() != Window.OK || readOnly)
		{
			return SeqResult.SeqCancelled;
		}
		if (!db(() -> {
			save(dlg.getObject());
			dlg.saveDetails(dlg.getObject());
		}))
		{
			return SeqResult.SeqFailed;
		}
		refresh();
		return SeqResult.SeqCompleted;
	}

	/** What OK runs: creates the record when its id is below 0, else modifies it. */
	public void save(final T object) throws SQLException
	{
		if (object.getId() >= 0)
		{
			dao.modify(object);
		}
		else if (dao.create(object) <= 0)
		{
			throw new SQLException(Resources.getErrString("NotSaved"));
		}
	}
}
