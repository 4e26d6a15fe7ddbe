/*
 * Checked exception declaring nothing beyond Exception, so any method that throws it must declare
 * it.
 */
package ie.aldabex.thedude.exceptions;

public class ServerLoginException extends Exception {
}
