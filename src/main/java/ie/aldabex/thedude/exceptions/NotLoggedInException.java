/*
 * Checked exception with only the default constructor, so it carries no message or cause.
 */
package ie.aldabex.thedude.exceptions;

public class NotLoggedInException extends Exception {
}
