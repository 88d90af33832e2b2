/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.legacy.slotsC;

public final class SlotStubD01 {}
