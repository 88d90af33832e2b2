/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.legacy.slotsA;

public final class CacheStubA01 {}
