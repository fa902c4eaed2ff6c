/*
 * Lists the group members of one selected person. run takes the PERSON selection and insists on
 * exactly one result. It then starts a SeqGroupMembers sequence with that person's id. The
 * constructor sets the group icon.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqGroupMembers;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.util.util.ImageFactory;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action to get the list of group members.
 */
public class AGroupMembers extends AAbstractAction
{
	public static Logger logger = LogManager.getLogger(AGroupMembers.class);

	public AGroupMembers(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);

		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.GROUP));
	}

	@Override
	public void run()
	{
		final List<Result> results = DlgMain.instance().getVMain().getSelectedResults(VMain.SearchMode.PERSON);
		// With no person selected, or with two or more selected, an information dialog is shown
		// and no sequence starts.
		if (results.size() != 1)
		{
			GuiUtil.informationDialog(getShell(), "Msg.PersonResult.NonSingleSel"); //$NON-NLS-1$
			return;
		}

		final int personId = results.get(0).getId();
		// Only the id is handed over, not the result object, unlike the relatives search.
		final Sequence s = new SeqGroupMembers(getShell(), personId);
		Sequence.execSequence(s);
	}
}
