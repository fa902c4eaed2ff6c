/*
 * Runs the table-form contacts report over person search results from the main view. The list
 * passed on is the selection when non-empty, else the full person result list; if that too is
 * empty, the user gets an information dialog and run() returns.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqReportPersonContactsListWide;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action: Report list of contacts in form of a table for selected persons
 */
public class AReportPersonContactsListWide extends AAbstractAction {
	// logging
	public static Logger logger = LogManager.getLogger(AReportPersonContactsListWide.class);	
	
	public AReportPersonContactsListWide(DlgMain dlgMain, String name) {
		super(dlgMain, name);
	}
	
	@Override
	public void run() {
		List<Result> resList = getMainView().getSelectedResults(VMain.SearchMode.PERSON);
		if (resList.isEmpty()) {
			resList = getMainView().getResults(VMain.SearchMode.PERSON);
			if (resList.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty");
				return;
			}
		}
		// Only the sequence class differs from the plain contacts-list action.
		Sequence.execSequence(new SeqReportPersonContactsListWide(getShell(), resList));
	}
}
