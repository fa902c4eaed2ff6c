/*
 * Lists wedding search results as a table of seven columns: document number, state, event date and
 * time, and the two spouses' last and first names. getColumns gives the headers, getColumnLabel
 * turns a WeddingResult row into the text of one cell, and the sorter from getSorter gives each
 * cell a value to order by. All three use the same column indexes 0 to 6, so a change to one has
 * to be made in the others. getMode ties the view to the wedding search mode.
 */
package eelk.koguja.app.view;

import eelk.koguja.app.viewer.AbstractSorter;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomEventState;
import eelk.koguja.lib.search.WeddingResult;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VWeddingResult extends VResult {
       
       /**
        * Constructs new VWeddingResult without specified style
        * @param parent parent composite
        */
       public VWeddingResult(Composite parent) {
               // Delegates with SWT.NONE as the style.
               this(parent, SWT.NONE);
       }

       /**
        * Constructs new VWeddingResult
        * @param parent parent composite
        * @param style SWT style constructors.
        */
       public VWeddingResult(Composite parent, int style) {
               super(parent, style);
       }

       @Override
       protected String[] getColumns() {
               // The order of these headers sets the column indexes used in getColumnLabel and the
               // sorter.
               return new String[] {
                       Resources.getString("VEventResult.colDocNr"), //$NON-NLS-1$
                       Resources.getString("VEventResult.colState"), //$NON-NLS-1$
                       Resources.getString("VEventResult.colEventDateTime"), //$NON-NLS-1$
                       Resources.getString("VWeddingResult.colBrideName"), //$NON-NLS-1$
                       Resources.getString("VWeddingResult.colBrideFirstName"), //$NON-NLS-1$
                       Resources.getString("VWeddingResult.colGroomName"), //$NON-NLS-1$
                       Resources.getString("VWeddingResult.colGroomFirstName"), //$NON-NLS-1$
               };
       }
       
       /**
        * @param o row element, a WeddingResult
        * @param column columnIndex
        */
       @Override
       public String getColumnLabel(Object o, int column) {
               String res = "";
               // A null row gives an empty cell, as does any column outside 0 to 6.
               if (o == null) return res;
               WeddingResult result = (WeddingResult)o;
               String date, timeStart, timeEnd;
               switch (column) {
               case 0:
                       res = result.docNr; break;
               case 1:
                       // The state code becomes its display name for the wedding event type; the
                       // sorter uses the same name, so the column sorts by the text shown.
                       res = DomEventState.nameOf(DomEvent.WEDDING, result.state); 
                       break;
               case 2:
                       date = Util.dateToStr(result.date);
                       timeStart = Util.timeToStr(result.start);
                       timeEnd = Util.timeToStr(result.end);
                       // When Util.c gives null for the date the cell is empty, even if times
                       // exist; when it gives null for both times the date alone is shown;
                       // otherwise both times follow the date, joined by " - ".
                       if (Util.c(date) == null) {res = ""; break;}
                       if ((Util.c(timeStart) == null) && (Util.c(timeEnd) == null)) {res = date; break;}
                       res = date + " " + timeStart + " - " + timeEnd; 
                       break;
               case 3: 
                       res = result.brideLastName; 
                       break;
               case 4: 
                       res = result.brideFirstName; 
                       break;
               case 5: 
                       res = result.groomLastName; 
                       break;
               case 6: 
                       res = result.groomFirstName; 
                       break;
               }
               return res;
       }
       
       @Override
       protected AbstractSorter getSorter() {
               return new AbstractSorter() {
                       public Comparable getSortValue(Object o, int column) {
                               // Null rows and columns outside 0 to 6 sort by null.
                               if (o == null) return null;
                               WeddingResult weddingResult = (WeddingResult)o;
                               java.util.Date date;
                               switch (column) {
                               case 0:
                                       return weddingResult.docNr;
                               case 1:
                                       return DomEventState.nameOf(DomEvent.WEDDING, weddingResult.state);
                               case 2:
                                       // The sort key adds the time's milliseconds to the date's:
                                       // start if set, else end, else the date alone; e.g. a date
                                       // of 1000 ms and a start of 500 ms give 1500. Without a
                                       // date the time alone is used, and with neither the key is
                                       // null.
                                       date = null;
                                       if (weddingResult.date != null) {                                       
                                               if (weddingResult.start != null) {
                                                       date = new java.util.Date(weddingResult.date.getTime() + weddingResult.start.getTime());
                                               } else if (weddingResult.end != null){
                                                       date = new java.util.Date(weddingResult.date.getTime() + weddingResult.end.getTime());
                                               } else {
                                                       date = new java.util.Date(weddingResult.date.getTime());
                                               }
                                       } else {
                                               if (weddingResult.start != null) {
                                                       date = new java.util.Date(weddingResult.start.getTime());
                                               } else if (weddingResult.end != null){
                                                       date = new java.util.Date(weddingResult.end.getTime());
                                               } 
                                       }
                                       return date;
                               case 3 :
                                       return weddingResult.brideLastName;
                               case 4 :
                                       return weddingResult.brideFirstName;
                               case 5 :
                                       return weddingResult.groomLastName;
                               case 6 :
                                       return weddingResult.groomFirstName;
                               }
                               return null;
                       }
               };
       }
       @Override
       public VMain.SearchMode getMode() {
               // Identifies this result view as the wedding search.
               return VMain.SearchMode.WEDDING;
       }
}
