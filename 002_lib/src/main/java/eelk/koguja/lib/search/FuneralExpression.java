/*
 * Funeral search criteria: inherits the event and person criteria, adds none.
 */
package eelk.koguja.lib.search;

public class FuneralExpression extends PersonEventExpression {
}
