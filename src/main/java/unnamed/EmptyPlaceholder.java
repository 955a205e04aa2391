/*
 * Declares a class with no fields or methods, so it has only the implicit no-argument constructor.
 */
package unnamed;

class EmptyPlaceholder {}
