/*
 * Shows one wedding record as a read-only preview, with a bride group and a groom group of name,
 * birth date and congregation fields beside the generic event pane. getSpecificPane builds the
 * widgets, and initControls then wraps six of them in DiffText. load looks up both congregation
 * names and keeps them in fields for refresh, which fills every field from selectedObject and sets
 * the DiffText base texts. loadHistory overwrites the name and birth date fields with a chosen
 * historical version. getHistoryList puts the current record in front of the stored history.
 */
package eelk.koguja.app.view;

import eelk.koguja.app.dao.dao.MPersonSwt;
import eelk.koguja.app.gui.DiffText;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomWedding;
import eelk.koguja.lib.model.DomWeddingHistory;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class VWeddingPreview extends VEventPreview<DomWedding, DomWeddingHistory> {

       // congregation names of bride and groom, resolved in load()
       private String brideCongregation;
       private String groomCongregation;
       
       /**
        * Read-only fields built in getSpecificPane, one set per spouse.
        */
       private Text txtBrideSurename;
       private Text txtBrideGivenName;
       private Text txtBrideDateOfBirth;
       private Text txtBrideCongregation;
       
       private Text txtGroomSurename;
       private Text txtGroomGivenName;
       private Text txtGroomDateOfBirth;
       private Text txtGroomCongregation;

       /**
        * Wrappers for the six name and birth date fields only, so the congregation fields never
        * get a base text or historical values.
        */
       private DiffText diffBrideLastName;
       private DiffText diffBrideFirstName;
       private DiffText diffBrideDateOfBirth;
       private DiffText diffGroomLastName;
       private DiffText diffGroomFirstName;
       private DiffText diffGroomDateOfBirth;
       
       /**
        * Constructs new VWeddingPreview with default constructing style
        * @param parent parent composite
        */
       public VWeddingPreview(Composite parent) {
               // Delegates with SWT.NONE as the style.
               this(parent, SWT.NONE);
       }

       /**
        * Constructs new VWeddingPreview
        * @param parent parent composite
        * @param style SWT style constructors for tab composite
        */
       public VWeddingPreview(Composite parent, int style) {
               super(parent, style);
       }

       @Override
       protected Composite getSpecificPane(Composite parent, int style) {
               // A horizontal FillLayout gives the two groups equal width side by side with 5
               // pixels between them, bride first because it is created first.
               Composite specificPane = new Composite(parent, style);
               FillLayout ltFill = new FillLayout(SWT.HORIZONTAL);
               ltFill.spacing = 5;
               specificPane.setLayout(ltFill);
               
               Group grpBride = new Group(specificPane, SWT.NONE);
               grpBride.setText(Resources.getString("VWeddingPreview.grpBride")); //$NON-NLS-1$
               // Two columns per group: a right-aligned label in the first and a stretching text
               // field in the second.
               grpBride.setLayout(new GridLayout(2, false));
               
               Group grpGroom = new Group(specificPane, SWT.NONE);
               grpGroom.setText(Resources.getString("VWeddingPreview.grpGroom")); //$NON-NLS-1$
               grpGroom.setLayout(new GridLayout(2, false));

               // Reused only as a variable: each field gets a new GridData, because SWT layout
               // data must not be shared between controls.
               GridData ld;
               
               // Each label must be created right before its field, since GridLayout fills cells
               // in creation order; the groom group uses the same label keys.
               Label lblBrideSurename = new Label(grpBride, SWT.NONE);
               lblBrideSurename.setText(Resources.getString("VWeddingPreview.lblSurename")); //$NON-NLS-1$
               lblBrideSurename.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtBrideSurename = new Text(grpBride, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtBrideSurename.setLayoutData(ld);
               txtBrideSurename.setEditable(false);

               Label lblBrideGivenName = new Label(grpBride, SWT.NONE);
               lblBrideGivenName.setText(Resources.getString("VWeddingPreview.lblGivenName")); //$NON-NLS-1$
               lblBrideGivenName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtBrideGivenName = new Text(grpBride, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtBrideGivenName.setLayoutData(ld);
               txtBrideGivenName.setEditable(false);

               Label lblBrideDateOfBirth = new Label(grpBride, SWT.NONE);
               lblBrideDateOfBirth.setText(Resources.getString("VWeddingPreview.lblDateOfBirth")); //$NON-NLS-1$
               lblBrideDateOfBirth.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtBrideDateOfBirth = new Text(grpBride, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtBrideDateOfBirth.setLayoutData(ld);
               txtBrideDateOfBirth.setEditable(false);
               
               Label lblBrideCongregation = new Label(grpBride, SWT.NONE);
               lblBrideCongregation.setText(Resources.getString("VWeddingPreview.lblCongregation")); //$NON-NLS-1$
               lblBrideCongregation.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtBrideCongregation = new Text(grpBride, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtBrideCongregation.setLayoutData(ld);
               txtBrideCongregation.setEditable(false);
               
               Label lblGroomSurename = new Label(grpGroom, SWT.NONE);
               lblGroomSurename.setText(Resources.getString("VWeddingPreview.lblSurename")); //$NON-NLS-1$
               lblGroomSurename.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtGroomSurename = new Text(grpGroom, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtGroomSurename.setLayoutData(ld);
               txtGroomSurename.setEditable(false);

               Label lblGroomGivenName = new Label(grpGroom, SWT.NONE);
               lblGroomGivenName.setText(Resources.getString("VWeddingPreview.lblGivenName")); //$NON-NLS-1$
               lblGroomGivenName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtGroomGivenName = new Text(grpGroom, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtGroomGivenName.setLayoutData(ld);
               txtGroomGivenName.setEditable(false);

               Label lblGroomDateOfBirth = new Label(grpGroom, SWT.NONE);
               lblGroomDateOfBirth.setText(Resources.getString("VWeddingPreview.lblDateOfBirth")); //$NON-NLS-1$
               lblGroomDateOfBirth.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtGroomDateOfBirth = new Text(grpGroom, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtGroomDateOfBirth.setLayoutData(ld);
               txtGroomDateOfBirth.setEditable(false);

               Label lblGroomCongregation = new Label(grpGroom, SWT.NONE);
               lblGroomCongregation.setText(Resources.getString("VWeddingPreview.lblCongregation")); //$NON-NLS-1$
               lblGroomCongregation.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtGroomCongregation = new Text(grpGroom, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtGroomCongregation.setLayoutData(ld);
               txtGroomCongregation.setEditable(false);

               return specificPane;
       }
       
       /**
        * The DiffText wrappers take the Text fields made in getSpecificPane, so this step expects
        * that pane to be built already; the superclass setup runs first.
        */
       protected void initControls() {
               super.initControls();
               diffBrideLastName = new DiffText(txtBrideSurename);
               diffBrideFirstName = new DiffText(txtBrideGivenName);
               diffBrideDateOfBirth = new DiffText(txtBrideDateOfBirth);
               diffGroomLastName = new DiffText(txtGroomSurename);
               diffGroomFirstName = new DiffText(txtGroomGivenName);
               diffGroomDateOfBirth = new DiffText(txtGroomDateOfBirth);
       }
       
       protected void setSelectedObject(Integer objectId) throws SQLException, ObjectNotFound {
               // Replaces the shown record with a fresh database read by id; a failed read ends
               // here with the thrown exception and leaves selectedObject unchanged.
               selectedObject = MWedding.instance().get(objectId);
       }

       protected List<DomWeddingHistory> getHistoryList() throws SQLException, ObjectNotFound {
               // The stored history comes first, then the current record is wrapped and inserted
               // at index 0, so the first entry is the current state and older versions follow.
               List<DomWeddingHistory> list = MWedding.instance().getWeddingHistory(getObjectID());
               list.add(0, new DomWeddingHistory(selectedObject));
               return list;
       }

       @Override
       public void loadHistory() {
               // With no history entry chosen this does nothing, and the fields keep the current
               // record's values.
               if (historyID == null) return;
               // The superclass step runs before historicalObject is read below.
               super.loadHistory();
               String newBLastName = Util.d(historicalObject.getBrideLastName());
               String newBFirstName = Util.d(historicalObject.getBrideFirstName());
               // Birth dates go through the same dateToStr call as the base texts in refresh, so
               // equal dates give equal strings for DiffText to compare.
               String newBDateOfBirth = Util.dateToStr(historicalObject.getBrideBirthdate());
               String newGLastName = Util.d(historicalObject.getGroomLastName());
               String newGFirstName = Util.d(historicalObject.getGroomFirstName());
               String newGDateOfBirth = Util.dateToStr(historicalObject.getGroomBirthdate());
               // The congregation fields are left as they are, since history entries here carry no
               // congregation.
               txtBrideSurename.setText(newBLastName);
               txtBrideGivenName.setText(newBFirstName);
               txtBrideDateOfBirth.setText(newBDateOfBirth);
               txtGroomSurename.setText(newGLastName);
               txtGroomGivenName.setText(newGFirstName);
               txtGroomDateOfBirth.setText(newGDateOfBirth);
       }
       
       public void refresh() {
               super.refresh();
               DomWedding wedding = selectedObject;
               String brideLastName = Util.d(wedding.getBrideLastName());
               String groomLastName = Util.d(wedding.getGroomLastName());
               // The title joins both last names, so bride Tamm and groom Kask give "Tamm - Kask".
               setTitle(brideLastName + " - " + groomLastName);
               txtBrideSurename.setText(Util.d(wedding.getBrideLastName()));
               txtBrideGivenName.setText(Util.d(wedding.getBrideFirstName()));
               // Uses the names cached by load; they stay null until load has run once.
               txtBrideCongregation.setText(Util.d(brideCongregation));
               txtBrideDateOfBirth.setText(Util.dateToStr(wedding.getBrideBirthdate()));
               txtGroomSurename.setText(Util.d(wedding.getGroomLastName()));
               txtGroomGivenName.setText(Util.d(wedding.getGroomFirstName()));
               txtGroomCongregation.setText(Util.d(groomCongregation));
               txtGroomDateOfBirth.setText(Util.dateToStr(wedding.getGroomBirthdate()));
               // Base texts hold the current record's values; last and first names go in as
               // returned by the getters, without Util.d, and dates as formatted strings.
               diffBrideLastName.setBaseText(wedding.getBrideLastName());
               diffBrideFirstName.setBaseText(wedding.getBrideFirstName());
               diffBrideDateOfBirth.setBaseText(Util.dateToStr(wedding.getBrideBirthdate()));
               diffGroomLastName.setBaseText(wedding.getGroomLastName());
               diffGroomFirstName.setBaseText(wedding.getGroomFirstName());
               diffGroomDateOfBirth.setBaseText(Util.dateToStr(wedding.getGroomBirthdate()));
       }

       @Override
       public void load(IProgressMonitor monitor) throws SQLException, ObjectNotFound {
               // If the superclass load leaves no selected record, the congregation names keep
               // their previous values.
               super.load(monitor);
               if (selectedObject == null)
                       return;
               // Either spouse may lack a person id, and a person may lack a congregation; both
               // cases end in an empty name.
               Integer brideCongId = null, groomCongId = null;
               if (selectedObject.getBrideId() != null)
                       brideCongId = MPersonSwt.instance().getCongregation(selectedObject.getBrideId());
               if (selectedObject.getGroomId() != null)
                       groomCongId = MPersonSwt.instance().getCongregation(selectedObject.getGroomId());
               if (brideCongId == null) 
                       brideCongregation = "";
               else {
                       // The id from the person lookup is resolved to a name through a second
                       // lookup.
                       brideCongregation = MCongregation.instance().get(brideCongId).getName();
               }
               if (groomCongId == null) 
                       groomCongregation = "";
               else {
                       groomCongregation = MCongregation.instance().get(groomCongId).getName();
               }
       }

       @Override
       protected int getEventType() {
               // Marks this preview as showing wedding events.
               return DomEvent.WEDDING;
       }
       
}
