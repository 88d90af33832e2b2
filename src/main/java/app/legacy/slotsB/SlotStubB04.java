/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.legacy.slotsB;

public final class SlotStubB04 {}
