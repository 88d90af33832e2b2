/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.zenritix;

public final class SlotStubC03 {}
