/*
 * The main window of the program and its entry point. main creates the SWT display and installs a
 * global exception handler. It opens the window only after a successful login and a congregation
 * choice, then blocks until the window closes and disposes the display. The constructor records
 * the window for instance() and builds the menu bar and cool bar. Every action gets this window so
 * it can reach the shell and VMain. The menu and toolbar labels come from Resources keys.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.app.action.ACreateFamily;
import eelk.koguja.app.action.AEditCopy;
import eelk.koguja.app.action.AEditCut;
import eelk.koguja.app.action.AEditPaste;
import eelk.koguja.app.action.AEstRelationship;
import eelk.koguja.app.action.AFileDelete;
import eelk.koguja.app.action.AFileExit;
import eelk.koguja.app.action.AFileModify;
import eelk.koguja.app.action.AFileView;
import eelk.koguja.app.action.AFindRelatives;
import eelk.koguja.app.action.AGroupMembers;
import eelk.koguja.app.action.AHelpAbout;
import eelk.koguja.app.action.ANaviBaptism;
import eelk.koguja.app.action.ANaviConfirmation;
import eelk.koguja.app.action.ANaviDonation;
import eelk.koguja.app.action.ANaviFuneral;
import eelk.koguja.app.action.ANaviPerson;
import eelk.koguja.app.action.ANaviWedding;
import eelk.koguja.app.action.ANewBaptism;
import eelk.koguja.app.action.ANewConfirmation;
import eelk.koguja.app.action.ANewDonation;
import eelk.koguja.app.action.ANewFuneral;
import eelk.koguja.app.action.ANewPerson;
import eelk.koguja.app.action.ANewWedding;
import eelk.koguja.app.action.AReportAddressLabels;
import eelk.koguja.app.action.AReportBaptismDetails;
import eelk.koguja.app.action.AReportBaptismList;
import eelk.koguja.app.action.AReportConfirmationDetails;
import eelk.koguja.app.action.AReportConfirmationList;
import eelk.koguja.app.action.AReportDonationDetails;
import eelk.koguja.app.action.AReportFuneralDetails;
import eelk.koguja.app.action.AReportFuneralList;
import eelk.koguja.app.action.AReportPersonContactsList;
import eelk.koguja.app.action.AReportPersonContactsListWide;
import eelk.koguja.app.action.AReportPersonDetails;
import eelk.koguja.app.action.AReportPersonList;
import eelk.koguja.app.action.AReportPersonNamesList;
import eelk.koguja.app.action.AReportPersonStatement;
import eelk.koguja.app.action.AReportSendMail;
import eelk.koguja.app.action.AReportWeddingDetails;
import eelk.koguja.app.action.AReportWeddingList;
import eelk.koguja.app.action.MainToolBar;
import eelk.koguja.app.util.util.SwtExceptionHandler;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.util.Resources;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Main window: menu bar, toolbars and the main view.
 */
public class DlgMain extends ApplicationWindow
{
	/**
	 * Passed to the exception handler so unexpected errors are logged under this class.
	 */
	private static final Logger logger = LogManager.getLogger(DlgMain.class);

	/**
	 * Set by the constructor; null until a DlgMain is constructed, and replaced if another one is.
	 */
	private static DlgMain theInstance;
	/**
	 * Null until createContents runs when the shell is created.
	 */
	private VMain vMain;

	public DlgMain()
	{
		super(null);
		theInstance = this;
		// JFace builds the menu and cool bar managers inside these calls, so every action is
		// constructed here, before the shell and vMain exist.
		addMenuBar();
		addCoolBar(SWT.FLAT);
	}

	public static DlgMain instance()
	{
		return theInstance;
	}

	public VMain getVMain()
	{
		return vMain;
	}

	public static void main(final String[] args)
	{
		final Display display = new Display();
		// JFace passes exceptions thrown in a blocking window's event loop to this handler, which
		// reports them with the Unexpected message.
		Window.setExceptionHandler(t -> SwtExceptionHandler.instance().Ex(t, logger, Resources.getErrString("Unexpected"))); //$NON-NLS-1$
		// The && short-circuits, so the congregation is chosen only after a successful login, and
		// the main window opens only when both return true.
		if (new DlgLogin().open() == Window.OK && DlgCongregation.choose())
		{
			final DlgMain dlg = new DlgMain();
			// Blocking makes open run the event loop until the window closes, so the display is
			// disposed only afterwards.
			dlg.setBlockOnOpen(true);
			dlg.open();
		}
		// Also reached when login or the congregation choice is cancelled.
		display.dispose();
	}

	@Override
	protected void configureShell(final Shell shell)
	{
		super.configureShell(shell);
		// Reads the session's congregation, which main has chosen before the window opens.
		shell.setText("Koguja \u2013 " + Session.congregation().getName()); //$NON-NLS-1$
	}

	@Override
	protected Point getInitialSize()
	{
		// Fixed starting size: 1200 × 800 pixels.
		return new Point(1200, 800);
	}

	@Override
	protected Control createContents(final Composite parent)
	{
		// VMain fills the whole content area and is what getVMain returns.
		vMain = new VMain(parent, SWT.NONE);
		return vMain;
	}

	@Override
	protected CoolBarManager createCoolBarManager(final int style)
	{
		final CoolBarManager cb = new CoolBarManager(style);
		// Three toolbars, file, edit and person, in this order; the strings are the contribution
		// item ids.
		cb.add(new ToolBarContributionItem(MainToolBar.createFileToolBar(this, new ToolBarManager(style)), "file")); //$NON-NLS-1$
		cb.add(new ToolBarContributionItem(MainToolBar.createEditToolBar(this, new ToolBarManager(style)), "edit")); //$NON-NLS-1$
		cb.add(new ToolBarContributionItem(MainToolBar.createPersonToolBar(this, new ToolBarManager(style)), "person")); //$NON-NLS-1$
		return cb;
	}

	@Override
	protected MenuManager createMenuManager()
	{
		// Builds the menus File, Edit, View, Person, Reports and Help in this order.
		final MenuManager bar = new MenuManager();

		final MenuManager file = menu(bar, "MainMenu.miFile"); //$NON-NLS-1$
		final MenuManager fileNew = menu(file, "MainMenu.miFile.New"); //$NON-NLS-1$
		fileNew.add(new ANewPerson(this, s("MainMenu.miFile.actFileNewPerson"))); //$NON-NLS-1$
		fileNew.add(new ANewBaptism(this, s("MainMenu.miFile.actFileNewBaptism"))); //$NON-NLS-1$
		fileNew.add(new ANewConfirmation(this, s("MainMenu.miFile.actFileNewConf"))); //$NON-NLS-1$
		fileNew.add(new ANewWedding(this, s("MainMenu.miFile.actFileNewWedding"))); //$NON-NLS-1$
		fileNew.add(new ANewFuneral(this, s("MainMenu.miFile.actFileNewFuneral"))); //$NON-NLS-1$
		fileNew.add(new ANewDonation(this, s("MainMenu.miFile.actFileNewDonation"))); //$NON-NLS-1$
		file.add(new AFileView(this, s("MainMenu.miFile.actFileView"))); //$NON-NLS-1$
		file.add(new AFileModify(this, s("MainMenu.miFile.actFileMod"))); //$NON-NLS-1$
		file.add(new AFileDelete(this, s("MainMenu.miFile.actFileDelete"))); //$NON-NLS-1$
		file.add(new Separator());
		file.add(new AFileExit(this, s("MainMenu.miFile.actFileExit"))); //$NON-NLS-1$

		final MenuManager edit = menu(bar, "MainMenu.miEdit"); //$NON-NLS-1$
		// AEditCut takes no window; it acts on the field that EditFocus reports.
		edit.add(new AEditCut(s("MainMenu.miEdit.actEditCut"))); //$NON-NLS-1$
		edit.add(new AEditCopy(s("MainMenu.miEdit.actEditCopy"))); //$NON-NLS-1$
		edit.add(new AEditPaste(s("MainMenu.miEdit.actEditPaste"))); //$NON-NLS-1$

		final MenuManager view = menu(bar, "MainMenu.miView"); //$NON-NLS-1$
		view.add(new ANaviPerson(this, s("MainMenu.miView.actNaviPerson"))); //$NON-NLS-1$
		view.add(new ANaviBaptism(this, s("MainMenu.miView.actNaviBaptism"))); //$NON-NLS-1$
		view.add(new ANaviConfirmation(this, s("MainMenu.miView.actNaviConfirmation"))); //$NON-NLS-1$
		view.add(new ANaviWedding(this, s("MainMenu.miView.actNaviWedding"))); //$NON-NLS-1$
		view.add(new ANaviFuneral(this, s("MainMenu.miView.actNaviFuneral"))); //$NON-NLS-1$
		view.add(new ANaviDonation(this, s("MainMenu.miView.actNaviDonation"))); //$NON-NLS-1$

		final MenuManager person = menu(bar, "MainMenu.miPerson"); //$NON-NLS-1$
		person.add(new AGroupMembers(this, s("MainMenu.miPerson.actGroupMembers"))); //$NON-NLS-1$
		person.add(new AEstRelationship(this, s("MainMenu.miPerson.actEstRelationship"))); //$NON-NLS-1$
		person.add(new ACreateFamily(this, s("MainMenu.miPerson.actCreateFamily"))); //$NON-NLS-1$
		person.add(new Separator());
		// One action class three times, with depth 1, 2 and 3; the labels come from the toolbar
		// keys.
		person.add(new AFindRelatives(this, s("MainToolbar.RelativesButton.Level1"), 1)); //$NON-NLS-1$
		person.add(new AFindRelatives(this, s("MainToolbar.RelativesButton.Level2"), 2)); //$NON-NLS-1$
		person.add(new AFindRelatives(this, s("MainToolbar.RelativesButton.Level3"), 3)); //$NON-NLS-1$
		person.add(new Separator());
		person.add(new AReportSendMail(this, s("MainMenu.miPerson.actSendMail"))); //$NON-NLS-1$

		final MenuManager reports = menu(bar, "MainMenu.miReports"); //$NON-NLS-1$
		reports.add(new AReportPersonList(this, s("MainMenu.miReports.actPersonList"))); //$NON-NLS-1$
		reports.add(new AReportPersonNamesList(this, s("MainMenu.miReports.actPersonNamesList"))); //$NON-NLS-1$
		reports.add(new AReportPersonContactsList(this, s("MainMenu.miReports.actPersonContactsList"))); //$NON-NLS-1$
		reports.add(new AReportPersonContactsListWide(this, s("MainMenu.miReports.actPersonContactsListWide"))); //$NON-NLS-1$
		reports.add(new AReportPersonDetails(this, s("MainMenu.miReports.actPersonDetails"))); //$NON-NLS-1$
		reports.add(new AReportPersonStatement(this, s("MainMenu.miReports.actPersonStatement"))); //$NON-NLS-1$
		// One action class twice; true goes with the ByAddress label and false with the ByName
		// label.
		reports.add(new AReportAddressLabels(this, s("MainMenu.miReports.actAddressLabelsByAddress"), true)); //$NON-NLS-1$
		reports.add(new AReportAddressLabels(this, s("MainMenu.miReports.actAddressLabelsByName"), false)); //$NON-NLS-1$
		reports.add(new Separator());
		reports.add(new AReportBaptismList(this, s("MainMenu.miReports.actBaptismList"))); //$NON-NLS-1$
		reports.add(new AReportBaptismDetails(this, s("MainMenu.miReports.actBaptismDetails"))); //$NON-NLS-1$
		reports.add(new AReportConfirmationList(this, s("MainMenu.miReports.actConfirmationList"))); //$NON-NLS-1$
		reports.add(new AReportConfirmationDetails(this, s("MainMenu.miReports.actConfirmationDetails"))); //$NON-NLS-1$
		reports.add(new AReportWeddingList(this, s("MainMenu.miReports.actWeddingList"))); //$NON-NLS-1$
		reports.add(new AReportWeddingDetails(this, s("MainMenu.miReports.actWeddingDetails"))); //$NON-NLS-1$
		reports.add(new AReportFuneralList(this, s("MainMenu.miReports.actFuneralList"))); //$NON-NLS-1$
		reports.add(new AReportFuneralDetails(this, s("MainMenu.miReports.actFuneralDetails"))); //$NON-NLS-1$
		reports.add(new AReportDonationDetails(this, s("MainMenu.miReports.actDonationDetails"))); //$NON-NLS-1$

		// The Help menu has a single entry, so it is built inline.
		menu(bar, "MainMenu.miHelp").add(new AHelpAbout(this, s("MainMenu.miHelp.actHelpAbout"))); //$NON-NLS-1$ //$NON-NLS-2$
		return bar;
	}

	private static MenuManager menu(final MenuManager parent, final String key)
	{
		// The submenu's label comes from Resources. It is attached to the parent before it is
		// returned, so the caller only adds items.
		final MenuManager m = new MenuManager(s(key));
		parent.add(m);
		return m;
	}

	private static String s(final String key)
	{
		return Resources.getString(key);
	}
}
