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
import eelk.koguja.lib.search.Result;

import java.util.List;

/**
 * Opens the selected object of the current mode read-only.
 */
public class AFileView extends AAbstractAction
{
	public AFileView(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);

		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.VIEW));
	}

	@Override
	public void run()
	{
		final List<Result> lst = getMainView().getCurrentSelectedResults();

		if (lst.size() == 0)
		{
			GuiUtil.informationDialog(getShell(), "Msg.Modify.ObjectNotFound"); //$NON-NLS-1$
			return;
		}

		final SeqModify seq = switch (getMainView().getMode())
		{
			case PERSON -> new SeqModifyPerson(getShell());
			case BAPTISM -> new SeqModifyBaptism(getShell());
			case CONFIRMATION -> new SeqModifyConfirmation(getShell());
			case WEDDING -> new SeqModifyWedding(getShell());
			case FUNERAL -> new SeqModifyFuneral(getShell());
			case DONATION -> new SeqModifyDonation(getShell());
		};
		seq.setReadOnly(true);
		seq.setObjectId(lst.get(0).getId());
		Sequence.execSequence(seq);
	}
}
