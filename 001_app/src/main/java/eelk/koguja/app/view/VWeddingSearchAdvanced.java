package eelk.koguja.app.view;

import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomEventLocation;
import eelk.koguja.lib.search.WeddingExpression;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Advanced wedding search form. It adds bride and groom name and birth date criteria to the common
 * event criteria of the parent form.
 */
public class VWeddingSearchAdvanced extends VEventSearchAdvanced<WeddingExpression> {
       
       private Text txtBrideName;
       private Text txtBrideSurename;
       private Text txtBrideDateOfBirth;
       private Text txtGroomName;
       private Text txtGroomSurename;
       private Text txtGroomDateOfBirth;

       /**
        * Constructs VWeddingSearchAdvanced with default styles
        * @param parent parent composite
        */
       public VWeddingSearchAdvanced(Composite parent) {
               this(parent, SWT.NONE);
       }

       /**
        * Constructs VWeddingSearchAdvanced
        * @param parent parent composite
        * @param style SWT style constructors for tab composite
        */
       public VWeddingSearchAdvanced(Composite parent, int style) {
               super(parent, style);
       }

       @Override
       protected String getEventTitleName() {
               return Resources.getString("VWeddingSearchAdvanced.grpEvent"); //$NON-NLS-1$
       }

       @Override
       protected Composite getSpecificPane(Composite parent, int style) {
               Composite specificPane = new Composite(parent, style);
               GridData ld;
               specificPane.setLayout(new FormLayout());
               
               Group grpBride = new Group(specificPane, SWT.NONE);
               grpBride.setText(Resources.getString("VWeddingSearchAdvanced.grpBride")); //$NON-NLS-1$

               Group grpGroom = new Group(specificPane, SWT.NONE);
               grpGroom.setText(Resources.getString("VWeddingSearchAdvanced.grpGroom")); //$NON-NLS-1$
  
               grpBride.setLayout(new GridLayout(2, false));
               grpGroom.setLayout(new GridLayout(2, false));
               
               // The bride group is pinned to the left half, with its right edge 1 px short of the
               // middle.
               FormData data = new FormData();
               data.top = new FormAttachment(0, 0);
               data.bottom = new FormAttachment(100, 0);
               data.left = new FormAttachment(0, 0);
               data.right = new FormAttachment(50, -1);
               grpBride.setLayoutData(data);

               // The groom group starts 1 px right of the bride group and runs to the right edge.
               // Its bottom is tied to the bride group's bottom, so both groups stay the same
               // height.
               data = new FormData();
               data.top = new FormAttachment(0, 0);
               data.bottom = new FormAttachment(grpBride, 0, SWT.BOTTOM);
               data.left = new FormAttachment(grpBride, 1);
               data.right = new FormAttachment(100, 0);
               grpGroom.setLayoutData(data);
      
               Label lblBrideName = new Label(grpBride, SWT.NONE);
               lblBrideName.setText(Resources.getString("VWeddingSearchAdvanced.lblBrideName")); //$NON-NLS-1$
               lblBrideName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtBrideName = new Text(grpBride, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtBrideName.setLayoutData(ld);

               Label lblBrideSurename = new Label(grpBride, SWT.NONE);
               lblBrideSurename.setText(Resources.getString("VWeddingSearchAdvanced.lblBrideSurename")); //$NON-NLS-1$
               lblBrideSurename.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtBrideSurename = new Text(grpBride, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtBrideSurename.setLayoutData(ld);
             
               Label lblBrideDateOfBirth = new Label(grpBride, SWT.NONE);
               lblBrideDateOfBirth.setText(Resources.getString("VWeddingSearchAdvanced.lblBrideDateOfBirth")); //$NON-NLS-1$
               lblBrideDateOfBirth.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtBrideDateOfBirth = new Text(grpBride, SWT.BORDER | SWT.SINGLE);
               // Birth date fields keep their natural width instead of stretching like the name
               // fields.
               ld = new GridData(SWT.NONE);
               ld.grabExcessHorizontalSpace = false;
               txtBrideDateOfBirth.setLayoutData(ld);

               Label lblGroomName = new Label(grpGroom, SWT.NONE);
               lblGroomName.setText(Resources.getString("VWeddingSearchAdvanced.lblGroomName")); //$NON-NLS-1$
               lblGroomName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtGroomName = new Text(grpGroom, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtGroomName.setLayoutData(ld);

               Label lblGroomSurename = new Label(grpGroom, SWT.NONE);
               lblGroomSurename.setText(Resources.getString("VWeddingSearchAdvanced.lblGroomSurename")); //$NON-NLS-1$
               lblGroomSurename.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtGroomSurename = new Text(grpGroom, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(GridData.FILL_HORIZONTAL);
               ld.grabExcessHorizontalSpace = true;
               txtGroomSurename.setLayoutData(ld);
             
               Label lblGroomDateOfBirth = new Label(grpGroom, SWT.NONE);
               lblGroomDateOfBirth.setText(Resources.getString("VWeddingSearchAdvanced.lblGroomDateOfBirth")); //$NON-NLS-1$
               lblGroomDateOfBirth.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
               txtGroomDateOfBirth = new Text(grpGroom, SWT.BORDER | SWT.SINGLE);
               ld = new GridData(SWT.NONE);
               ld.grabExcessHorizontalSpace = false;
               txtGroomDateOfBirth.setLayoutData(ld);
             
               return specificPane;
       }

       protected void initControls() {
               super.initControls();
       }

       /**
        * A null expression is ignored. Text fields go through Util.c and dates through
        * Util.strToDate. The values are stored as those methods return them, so what they give for
        * blank input is what the criterion holds.
        */
       public void fillExp(WeddingExpression e) {
               if (e == null) return;
               super.fillExp(e);
               // The "Surename" fields feed last names and the "Name" fields feed first names.
               // loadExp uses the same mapping, and the two must stay in step, or a saved search
               // reloads with names swapped.
               e.brideLastName.setValue(Util.c(txtBrideSurename.getText()));
               e.brideFirstName.setValue(Util.c(txtBrideName.getText()));
               e.groomLastName.setValue(Util.c(txtGroomSurename.getText()));
               e.groomFirstName.setValue(Util.c(txtGroomName.getText()));
               e.brideBirthDate.setValue(Util.strToDate(txtBrideDateOfBirth.getText()));
               e.groomBirthDate.setValue(Util.strToDate(txtGroomDateOfBirth.getText()));
       }

       /**
        * Mirror of fillExp: shows the expression's values, with Util.d for text and Util.dateToStr
        * for dates.
        */
       public void loadExp(WeddingExpression e) {
               if (e == null) return;
               super.loadExp(e);
               txtBrideSurename.setText(Util.d(e.brideLastName.getValue()));
               txtBrideName.setText(Util.d(e.brideFirstName.getValue()));
               txtGroomSurename.setText(Util.d(e.groomLastName.getValue()));
               txtGroomName.setText(Util.d(e.groomFirstName.getValue()));
               txtBrideDateOfBirth.setText(Util.dateToStr(e.brideBirthDate.getValue()));
               txtGroomDateOfBirth.setText(Util.dateToStr(e.groomBirthDate.getValue()));
       }

       public WeddingExpression createExp() {
               return new WeddingExpression();
       }

       /**
        * The given list replaces whatever places the place viewer was showing.
        */
       public void setEventLocations(List<DomEventLocation> locations) {
               getVwrPlace().setSource(locations);
       }

       @Override
       protected int getEventType() {
               return DomEvent.WEDDING;
       }

       @Override
       public VMain.SearchMode getMode() {
               return VMain.SearchMode.WEDDING;
       }

       /**
        * Preset searches, one per wedding state, added in this order: registered, ready,
        * completed, cancelled. Each sets only the state criterion.
        */
       @Override
       protected void fillStandardList() {
               WeddingExpression e;
               
               e = new WeddingExpression();
               e.state.setValue(DomEvent.REGISTERED);
               getStandard().add(e);
               
               e = new WeddingExpression();
               e.state.setValue(DomEvent.READY);
               getStandard().add(e);
               
               e = new WeddingExpression();
               e.state.setValue(DomEvent.COMPLETED);
               getStandard().add(e);

               e = new WeddingExpression();
               e.state.setValue(DomEvent.CANCELLED);
               getStandard().add(e);
       }

       @Override
       protected String getEventDateLabel() {
               return Resources.getString("VWeddingSearchAdvanced.lblEventDate"); //$NON-NLS-1$
       }
       
}
