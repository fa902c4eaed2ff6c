/*
 * Confirmation search criteria: inherits the event and person criteria, adds none.
 */
package eelk.koguja.lib.search;

public class ConfirmationExpression extends PersonEventExpression {
}
