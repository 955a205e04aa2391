/*
 * Interface for objects that supply one text label.
 */
package unnamed;

interface CardItem
 {
  String getLabel ();
 }
