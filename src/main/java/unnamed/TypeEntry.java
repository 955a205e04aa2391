/*
 * Names a JDI Type together with a public flag. Equality needs the same name and flag, and then
 * compares the types through Globals.findSubtypes.
 */
package unnamed;

import com.sun.jdi.Type;

class TypeEntry
  implements ValueEntry
{
  public String name;
  public boolean publicFlag;
  public Type type;
  
  public TypeEntry(String name, boolean publicFlag, Type type)
  {
    this.name = name;
    this.publicFlag = publicFlag;
    this.type = type;
  }
  
  public boolean isPublicFlag() {
    return publicFlag;
  }
  
  public String toString() {
    return name;
  }
  
  public boolean equals(Object o)
  {
    // Starts true and is cleared by the first mismatch; an argument that is not a TypeEntry throws
    // ClassCastException rather than returning false.
    boolean result = true;
    
    if (o == null) {
      result = false;
    }
    else {
      TypeEntry e = (TypeEntry)o;
      
      if (!name.equals(e.name)) {
        result = false;
      } else if ((publicFlag ^ e.publicFlag)) {
        result = false;
      } else if (type == null) {
        if (e.type != null)
          result = false;
      }
      else if (e.type == null)
        result = false;
      else { result = Globals.findSubtypes(type, e.type);
      }
    }
    return result;
  }
}
