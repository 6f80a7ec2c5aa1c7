/*
 * Declares an empty public class whose only member is Java's implicit no-argument constructor.
 */
package unnamed;

public class ReservedPlaceholderA {}
