package eelk.koguja.lib.model;

import java.util.List;

/**
 * Report column with its user-visible name and sort direction.
 */
public class DomReportField extends BusinessObject {

    private String columnName,
                   userName;
    /**
     * Defaults to false until setAsc is called.
     */
    private boolean asc; // "smallest to largest", in case of numbers - "smallest left"

    /**
     * Basic form; the id is derived from the column name.
     * @param columnName column name
     * @param userName user-visible name
     */
    public DomReportField(String columnName, String userName) {
        setColumnName(columnName);
        setUserName(userName);
        // The id is the column name's hashCode; "abc" gives 96354. A null columnName throws
        // NullPointerException here, and two different names can share a hash.
        setId(this.columnName.hashCode());
    }

    /**
     * Utility: Convert list of fields filled with column names into single String.
     *
     * @param fields column field list
     * @param sep field separator
     * @return A null-safe string with column names
     */
    public static String toColumnNames(List<DomReportField> fields, String sep) {
        // A separator is appended after every name and the last one is trimmed. For [a, b] with ",
        // ", "a, b, " becomes "a, b". A null or empty list gives "", and a null sep is treated as
        // "".
        StringBuilder sb = new StringBuilder();
        if(fields == null || fields.isEmpty())
            return sb.toString();
        if(sep == null)
            sep = "";
        for(DomReportField field : fields) {
            sb.append(field.getColumnName());
            sb.append(sep);
        }
        sb.setLength(sb.length() - sep.length());
        return sb.toString();
    }

    /**
     * Utility: Find first field with linear search based on column name.
     *
     * @param fields field list
     * @param columnName column name
     * @return The first field with the given column name, or null.
     */
    public static DomReportField find(List<DomReportField> fields, String columnName) {
        // Matching uses columnName.equals, so fields with a null column name never match.
        if(fields == null || columnName == null)
            return null;
        for(DomReportField f : fields) {
            if(columnName.equals(f.getColumnName()))
                return f;
        }
        return null;
    }

    @Override
    public String toString() {
        return userName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAsc() {
        return asc;
    }
    
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

}
