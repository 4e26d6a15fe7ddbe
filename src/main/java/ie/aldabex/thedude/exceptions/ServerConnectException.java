/*
 * Checked exception with no members of its own; it has no message or cause.
 */
package ie.aldabex.thedude.exceptions;

public class ServerConnectException extends Exception {
}
