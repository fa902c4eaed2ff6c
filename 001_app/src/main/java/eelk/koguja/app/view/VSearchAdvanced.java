package eelk.koguja.app.view;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.app.util.util.SwtExceptionHandler;
import eelk.koguja.app.viewer.IdCombo;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.dao.MConfirmation;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.dao.MDonation;
import eelk.koguja.lib.dao.MFuneral;
import eelk.koguja.lib.dao.MGroup;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.search.BaptismExpression;
import eelk.koguja.lib.search.ConfirmationExpression;
import eelk.koguja.lib.search.DonationExpression;
import eelk.koguja.lib.search.FuneralExpression;
import eelk.koguja.lib.search.PersonExpression;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.search.WeddingExpression;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base of every search pane: a combo of standard searches (the empty entry clears the criteria), the common pane,
 * the mode's specific pane and a Search button that shows the rows found in the mode's result table.
 */
public abstract class VSearchAdvanced<E> extends Composite
{
	private static final Logger logger = LogManager.getLogger(VSearchAdvanced.class);
	private final List<E> standard = new ArrayList<>();
	private final Combo cmbStandard;
	private E lastExp;

	protected VSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText(Resources.getString("VSearchAdvanced.lblStandard"));
		cmbStandard = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
		cmbStandard.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createCommonPane(this);
		getSpecificPane(this, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		Button btnSearch = new Button(this, SWT.PUSH);
		btnSearch.setText(Resources.getString("VSearchAdvanced.btnSearch"));
		btnSearch.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 2, 1));
		btnSearch.addListener(SWT.Selection, e -> doSearch());
		initControls();
		fillStandardList();
		cmbStandard.add("");
		for (int i = 0; i < standard.size(); i++)
			cmbStandard.add(getStandardName(i, standard.get(i)));
		cmbStandard.addListener(SWT.Selection, e -> loadStandard(cmbStandard.getSelectionIndex()));
	}

	public abstract VMain.SearchMode getMode();

	/** @return a new empty expression of the mode */
	public abstract E createExp();

	/** Creates the controls of the mode below the common ones; called by the constructor. */
	protected abstract Composite getSpecificPane(Composite parent, int style);

	/** Creates the controls common to a family of modes, before getSpecificPane; none here. */
	protected void createCommonPane(Composite parent)
	{
	}

	/** Fills the lookups of the controls; called by the constructor after the panes are created. */
	protected void initControls()
	{
	}

	/** Copies the controls into e. */
	public void fillExp(E e)
	{
	}

	/** Copies e into the controls, every control (an empty criterion clears it). */
	public void loadExp(E e)
	{
	}

	/** Adds the standard searches to getStandard(); called by the constructor after initControls. */
	protected void fillStandardList()
	{
	}

	/** @return the name of a standard search in the combo: resource key "SimpleClassName.std" + index */
	protected String getStandardName(int index, E e)
	{
		return Resources.getString(getClass().getSimpleName() + ".std" + index);
	}

	public List<E> getStandard()
	{
		return standard;
	}

	private void loadStandard(int index)
	{
		loadExp(index <= 0 ? createExp() : standard.get(index - 1));
	}

	/** Searches with the criteria of the controls and shows the rows in the mode's result table. */
	public void doSearch()
	{
		E e = createExp();
		fillExp(e);
		lastExp = e;
		runSearch(e);
	}

	/** Runs the last search again (an empty one when there was none), e.g. after a change of data. */
	public void research()
	{
		runSearch(lastExp == null ? createExp() : lastExp);
	}

	private void runSearch(final E e)
	{
		final List<List<? extends Result>> found = new ArrayList<>();
		Operation.run(getShell(), true, monitor -> {
			monitor.beginTask(Resources.getMsgString("Searching"), IProgressMonitor.UNKNOWN);
			try
			{
				found.add(search(e));
			}
			catch (SQLException ex)
			{
				throw new InvocationTargetException(ex);
			}
			finally
			{
				monitor.done();
			}
		});
		if (!found.isEmpty())
		{
			VResult result = DlgMain.instance().getVMain().getResultComposite().getResult(getMode());
			result.setTitle(null);
			result.setResults(found.get(0));
		}
	}

	/** The DAO search of the mode. */
	private List<? extends Result> search(E e) throws SQLException
	{
		switch (getMode())
		{
		case PERSON:
			return MPerson.instance().search((PersonExpression) e);
		case BAPTISM:
			return MBaptism.instance().search((BaptismExpression) e);
		case CONFIRMATION:
			return MConfirmation.instance().search((ConfirmationExpression) e);
		case WEDDING:
			return MWedding.instance().search((WeddingExpression) e);
		case FUNERAL:
			return MFuneral.instance().search((FuneralExpression) e);
		case DONATION:
			return MDonation.instance().search((DonationExpression) e);
		}
		return null;
	}

	/** @return the result of the query, an empty list when it fails (the error is shown) */
	protected static <T> List<T> list(Callable<List<T>> query)
	{
		try
		{
			List<T> list = query.call();
			return list == null ? new ArrayList<>() : list;
		}
		catch (Exception ex)
		{
			SwtExceptionHandler.instance().Ex(ex, logger, Resources.getErrString("Load"));
			return new ArrayList<>();
		}
	}

	/** Offers my congregations in cmbCongregation, the session's one chosen, and the session congregation's groups in cmbGroup. */
	protected static void initCongregationAndGroup(IdCombo cmbCongregation, IdCombo cmbGroup)
	{
		cmbCongregation.setSource(list(MCongregation::listMyCongregations));
		cmbCongregation.setId(Session.congregation().getId());
		cmbGroup.setSource(list(() -> MGroup.listGroups(Session.congregation().getId())));
	}

	/** @return a titled group of 4 columns (label, from, "-", to) for the criteria helpers below */
	protected static Group group(Composite parent, String title)
	{
		Group grp = new Group(parent, SWT.NONE);
		grp.setText(title);
		grp.setLayout(new GridLayout(4, false));
		grp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		return grp;
	}

	private static void label(Composite parent, String text)
	{
		Label lbl = new Label(parent, SWT.NONE);
		lbl.setText(text);
		lbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	}

	private Text newText(Composite parent, int span)
	{
		Text txt = new Text(parent, SWT.BORDER | SWT.SINGLE);
		txt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
		txt.addListener(SWT.DefaultSelection, e -> doSearch());
		return txt;
	}

	/** A labelled text field; Enter searches. */
	protected Text text(Composite parent, String label)
	{
		label(parent, label);
		return newText(parent, 3);
	}

	/** A labelled range: two text fields (from, to). */
	protected Text[] range(Composite parent, String label)
	{
		label(parent, label);
		Text from = newText(parent, 1);
		new Label(parent, SWT.NONE).setText("-");
		return new Text[] { from, newText(parent, 1) };
	}

	protected static IdCombo combo(Composite parent, String label)
	{
		label(parent, label);
		IdCombo cmb = new IdCombo(parent);
		cmb.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		return cmb;
	}

	/** A combo of the sexes, values DomPerson.MALE and FEMALE. */
	protected static IdCombo sexCombo(Composite parent)
	{
		IdCombo cmb = combo(parent, Resources.getString("VSearchAdvanced.lblSex"));
		cmb.setLabels(Resources.getString("VSearchAdvanced.sexMale"), Resources.getString("VSearchAdvanced.sexFemale"));
		return cmb;
	}

	/** @return the trimmed text of the field, null when empty */
	protected static String toStr(Text txt)
	{
		return Util.c(txt.getText().trim());
	}

	protected static java.sql.Date toDate(Text txt)
	{
		return Util.strToDate(txt.getText().trim());
	}

	/** @return the whole number in the field, null when empty or not a number */
	protected static Integer toInt(Text txt)
	{
		try
		{
			return Integer.valueOf(txt.getText().trim());
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}

	/** @return the amount in the field (a decimal comma is allowed), null when empty or not a number */
	protected static BigDecimal toDecimal(Text txt)
	{
		try
		{
			return new BigDecimal(txt.getText().trim().replace(',', '.'));
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}

	/** @return o as text, "" for null */
	protected static String str(Object o)
	{
		if (o instanceof java.sql.Time t)
			return Util.timeToStr(t);
		return o == null ? "" : o instanceof java.util.Date d ? Util.dateToStr(d) : o.toString();
	}
}
