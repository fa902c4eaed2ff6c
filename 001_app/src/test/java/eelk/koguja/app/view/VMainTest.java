/*
 * Drives the main window's wedding tab through its SWT widgets against the database. Setup runs
 * once: it creates two brides with a surname unique to the run and a wedding for each, opens
 * DlgMain without blocking and switches to wedding mode. Tests type into the search pane and click
 * rows, headers and the history combo by sending Selection events, then flush the event queue so
 * the listeners have finished before the asserts. A timer that arms itself again closes every
 * message dialog and records its title, and after each test any recorded dialog fails that test.
 */
package eelk.koguja.app.view;

import static eelk.koguja.app.Widgets.find;
import static eelk.koguja.app.Widgets.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomWedding;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The wedding tab of the main window: search pane, result table and preview, driven through their widgets. */
class VMainTest
{
	/**
	 * nanoTime in base 36 gives a surname prefix unique to this run, so searches find only this
	 * class's weddings.
	 */
	private static final String TAG = "Vmt" + Long.toString(System.nanoTime(), 36);
	/**
	 * Wedding a starts on OLD_DATE and is moved to NEW_DATE; both are earlier than wedding b's
	 * 2024 date.
	 */
	private static final Date OLD_DATE = Date.valueOf("2023-03-04"), NEW_DATE = Date.valueOf("2023-06-15");
	private static final List<Integer> persons = new ArrayList<>(), weddings = new ArrayList<>();
	/**
	 * Titles of the message dialogs that closeErrorDialogs closed, checked and cleared after each
	 * test.
	 */
	private static final List<String> dialogs = new ArrayList<>();
	private static Display display;
	/**
	 * True only when this class created the display, so close disposes only its own display.
	 */
	private static boolean ownDisplay;
	private static DlgMain dlg;
	private static VMain vMain;
	private static int weddingA;

	@BeforeAll
	static void open() throws Exception
	{
		// Without an X or Wayland display the whole class is skipped instead of failing.
		assumeTrue(System.getenv("DISPLAY") != null || System.getenv("WAYLAND_DISPLAY") != null, "no display");
		display = Display.getCurrent();
		ownDisplay = display == null;
		if (ownDisplay)
			display = new Display();
		// The close loop starts before login and window opening, so a dialog shown during setup
		// cannot block.
		closeErrorDialogs();
		Session.login("koguja", "koguja");
		Session.current().setCongregation(MCongregation.instance().get(1));
		// Only wedding a's id is kept; wedding b is there for the TAG search and the sorting test.
		weddingA = wedding("a", OLD_DATE);
		wedding("b", Date.valueOf("2024-05-04"));
		dlg = new DlgMain();
		dlg.setBlockOnOpen(false);
		dlg.open();
		vMain = dlg.getVMain();
		vMain.setMode(VMain.SearchMode.WEDDING);
		flush();
	}

	/** A wedding of a new bride with last name TAG + suffix. */
	private static int wedding(final String suffix, final Date date) throws Exception
	{
		final DomPerson p = new DomPerson();
		p.setFirstName("Anna");
		p.setLastName(TAG + suffix);
		assertTrue(MPerson.instance().create(p) > 0);
		persons.add(p.getId());
		final DomWedding w = new DomWedding();
		w.setCongregationId(1);
		w.setState(DomEvent.REGISTERED);
		w.setEventDate(date);
		w.setBrideId(p.getId());
		assertTrue(MWedding.instance().create(w) > 0);
		weddings.add(w.getId());
		return w.getId();
	}

	/** Error dialogs would block the test in their event loop: close them and fail later. */
	private static void closeErrorDialogs()
	{
		// Stops the loop once the display is gone, since timerExec on a disposed display throws.
		if (display.isDisposed())
			return;
		for (final Shell s : display.getShells())
			if (s.getData() instanceof MessageDialog d)
			{
				dialogs.add(s.getText());
				d.close();
			}
		// Arms itself again, so dialogs are looked for every 200 ms for as long as the display
		// lives.
		display.timerExec(200, VMainTest::closeErrorDialogs);
	}

	@AfterEach
	void noErrorDialogs()
	{
		flush();
		// Copied and cleared before the assert, so dialogs from a failed test are not reported
		// again in the next one.
		final List<String> seen = new ArrayList<>(dialogs);
		dialogs.clear();
		assertTrue(seen.isEmpty(), "error dialogs: " + seen);
	}

	@AfterAll
	static void close() throws Exception
	{
		if (dlg != null)
			dlg.close();
		// Weddings are deleted before the persons they refer to.
		for (final int id : weddings)
			MWedding.instance().delete(id);
		for (final int id : persons)
			MPerson.instance().delete(id);
		if (ownDisplay && display != null)
			display.dispose();
	}

	private static void flush()
	{
		// readAndDispatch returns false once nothing is queued; timers that are not yet due are
		// not run.
		while (display.readAndDispatch())
		{
			// run what is queued
		}
	}

	private static void select(final Widget c)
	{
		c.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	/** Types the bride's last name into the wedding search pane and clicks Search; @return the result table */
	private static Table search(final String brideLastName)
	{
		final VSearchAdvanced<?> pane = vMain.getSearch(VMain.SearchMode.WEDDING);
		text(pane, "VWeddingSearchAdvanced.lblBrideSurename").setText(brideLastName);
		select(find(pane, Button.class, b -> b.getText().equals(Resources.getString("VSearchAdvanced.btnSearch"))));
		return vMain.getResultComposite().getResult(VMain.SearchMode.WEDDING).getViewer().getTable();
	}

	private static void clickRow(final Table t, final int row)
	{
		// setSelection alone sends no event, so a Selection event carrying the row's item is sent,
		// as a user click would.
		t.setSelection(row);
		final Event e = new Event();
		e.item = t.getItem(row);
		t.notifyListeners(SWT.Selection, e);
		flush();
	}

	private static List<String> column(final Table t, final int column)
	{
		return Arrays.stream(t.getItems()).map(i -> i.getText(column)).toList();
	}

	@Test
	void searchFindsTheBridesWedding()
	{
		final Table t = search(TAG + "a");
		// TAG + "a" matches only wedding a's bride; column 3 of the table holds the bride's last
		// name.
		assertEquals(List.of(weddingA), vMain.getResults(VMain.SearchMode.WEDDING).stream().map(r -> r.getId()).toList());
		assertEquals(List.of(TAG + "a"), column(t, 3));
	}

	@Test
	void previewShowsOlderVersionHighlighted() throws Exception
	{
		// The predicate accepts anything, so the first preview found and the first combo inside it
		// are used.
		final VWeddingPreview preview = find(vMain, VWeddingPreview.class, x -> true);
		final Combo history = find(preview, Combo.class, x -> true);
		final Text date = text(preview, "VEventPreview.lblDate"), brideLastName = text(preview, "VWeddingPreview.lblSurename");
		clickRow(search(TAG + "a"), 0);
		assertEquals(weddingA, preview.getObjectID());
		assertEquals(TAG + "a", brideLastName.getText());
		assertEquals(Util.dateToStr(OLD_DATE), date.getText());
		assertEquals(1, history.getItemCount());

		final DomWedding w = MWedding.instance().get(weddingA);
		w.setEventDate(NEW_DATE);
		w.setModifiedComment("test change");
		// The change goes straight through the DAO; refreshResults and a new row click are needed
		// before the preview shows it.
		MWedding.instance().modify(w);
		vMain.refreshResults();
		clickRow(vMain.getResultComposite().getCurrent().getViewer().getTable(), 0);
		assertEquals(Util.dateToStr(NEW_DATE), date.getText());
		assertEquals(2, history.getItemCount());

		final Color yellow = display.getSystemColor(SWT.COLOR_YELLOW);
		assertNotEquals(yellow, date.getBackground());
		// Item 1 is the older version: its date differs from the current one and is highlighted,
		// while the unchanged last name is not.
		history.select(1);
		select(history);
		assertEquals(Util.dateToStr(OLD_DATE), date.getText());
		assertEquals(yellow, date.getBackground());
		assertEquals(TAG + "a", brideLastName.getText());
		assertNotEquals(yellow, brideLastName.getBackground());

		final Text docNr = text(preview, "VEventPreview.lblDocNr");
		// Item 0 is the current version again, and it shows no highlight.
		history.select(0);
		select(history);
		assertEquals(w.getDocNr(), docNr.getText());
		assertNotEquals(yellow, docNr.getBackground());
		assertNotEquals(yellow, date.getBackground());
	}

	@Test
	void headerClickSortsAndReverses()
	{
		final Table t = search(TAG);
		// Wedding b, dated 2024, is later than both dates wedding a can have, so b is listed
		// first.
		assertEquals(List.of(TAG + "b", TAG + "a"), column(t, 3)); // newest first
		// The first header click sorts by last name in ascending order, and the second click
		// reverses it.
		select(t.getColumn(3));
		assertEquals(List.of(TAG + "a", TAG + "b"), column(t, 3));
		assertEquals(SWT.UP, t.getSortDirection());
		select(t.getColumn(3));
		assertEquals(List.of(TAG + "b", TAG + "a"), column(t, 3));
		assertEquals(SWT.DOWN, t.getSortDirection());
	}
}
