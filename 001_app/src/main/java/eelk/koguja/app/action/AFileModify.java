/*
 * Opens the modify sequence for one record selected in the main view. run reads the current
 * selection and chooses the sequence class by the view's search mode. It passes the readOnly flag
 * and the id of the first selected result, then executes the sequence. Unlike the delete action,
 * it does not check the outcome and does not touch the result list afterwards.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqModify;
import eelk.koguja.app.seq.SeqModifyBaptism;
import eelk.koguja.app.seq.SeqModifyConfirmation;
import eelk.koguja.app.seq.SeqModifyDonation;
import eelk.koguja.app.seq.SeqModifyFuneral;
import eelk.koguja.app.seq.SeqModifyPerson;
import eelk.koguja.app.seq.SeqModifyWedding;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.util.util.ImageFactory;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

public class AFileModify extends AAbstractAction
{
	/**
	 * Forwarded to the chosen sequence through setReadOnly before it runs; it starts as false.
	 */
	protected boolean readOnly;

	public AFileModify(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);

		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.EDIT));
	}

	@Override
	public void run()
	{
		// Reads the selection through the DlgMain singleton rather than through getMainView().
		final List<Result> lst = DlgMain.instance().getVMain().getCurrentSelectedResults();

		// With nothing selected, the user gets a message and no sequence is created.
		if (lst.size() == 0)
		{
			GuiUtil.informationDialog(getShell(), "Msg.Modify.ObjectNotFound"); //$NON-NLS-1$
			return;
		}

		final VMain.SearchMode mode = DlgMain.instance().getVMain().getMode();
		SeqModify seq = null;

		if (mode.equals(VMain.SearchMode.PERSON))
		{
			seq = new SeqModifyPerson(getShell());
		}
		else if (mode.equals(VMain.SearchMode.BAPTISM))
		{
			seq = new SeqModifyBaptism(getShell());
		}
		else if (mode.equals(VMain.SearchMode.CONFIRMATION))
		{
			seq = new SeqModifyConfirmation(getShell());
		}
		else if (mode.equals(VMain.SearchMode.WEDDING))
		{
			seq = new SeqModifyWedding(getShell());
		}
		else if (mode.equals(VMain.SearchMode.FUNERAL))
		{
			seq = new SeqModifyFuneral(getShell());
		}
		else if (mode.equals(VMain.SearchMode.DONATION))
		{
			seq = new SeqModifyDonation(getShell());
		}

		seq.setReadOnly(readOnly);
		// Only the first result is used, so with three rows selected only the first one's id
		// reaches the sequence.
		seq.setObjectId(lst.get(0).getId());
		Sequence.execSequence(seq);
	}
}
