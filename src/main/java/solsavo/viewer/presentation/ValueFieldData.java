/*
 * Field data from BasicFieldData plus a flag saying whether the field is static.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class ValueFieldData extends BasicFieldData {
   public boolean isStatic;

   public ValueFieldData(String name, String typeName, int modifiers, Value value, boolean isStatic) {
      super(name, typeName, modifiers, value);
      this.isStatic = isStatic;
   }
}
