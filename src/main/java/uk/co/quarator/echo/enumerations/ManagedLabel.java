package uk.co.quarator.echo.enumerations;

/**
 * Labels whose values Echo manages itself. Delegate.addManagedLabel takes one; nothing in this
 * program sets any, so no constant is defined.
 */
public enum ManagedLabel {
}
