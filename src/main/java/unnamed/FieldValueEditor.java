/*
 * Parses text typed by the user into a JDI value and writes it into a local variable, a static or
 * instance field, or an array element of the debugged VM. validateWith first finds the target's
 * type, then evaluates the text against that type, then stores the result through the stack frame,
 * class type, object reference or array that the constructor supplied. Each failure shows an alert
 * on the given component and returns false. On success the text is cached under the item's name
 * and the globals are refreshed, while lookupAll supplies matching entries from the globals.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMMismatchException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.awt.Component;
import java.util.List;

// Edits the value of a field, local variable or array element
class FieldValueEditor implements ItemProvider
{
	final Globals globals;
   /**
    * Used both to evaluate the text and to fetch the current stack frame when a local is set.
    */
   private StackFrameInfo2		  context;
   private VirtualMachine  vm;
   /**
    * The edited item, read as a LocalVariableItem for locals or as an ArrayElementNode for array
    * elements.
    */
   private Object 		  object;
   private Field           field;
   private ObjectReference reference;
   /**
    * Checked before reference and array when storing, so a non-null class type means a static
    * field is written.
    */
   private ClassType		  classType;
   private ArrayReference  array;
   /**
    * Key for the value cache, and the name shown in error messages.
    */
   private String          name;
   
   // Constructor
   public FieldValueEditor(Globals g, StackFrameInfo2 con, VirtualMachine v, Object o, Field f, ObjectReference r,
   								ClassType ct, ArrayReference ar, String s)
   {
   	globals      = g;
      context      = con;
      vm				 = v;
      object		 = o;
      field        = f;
      reference    = r;
      classType	 = ct;
      array        = ar;
      name         = s;
   }
   
   // Set the value from the given text
   public boolean validateWith(String newText, Component base)
   {
      // Local variables
      Type  fldType    = null;   // Type of field
      Value value      = null;   // New value
   	
   	// Get type of the field
      try
      {
      	// A local's type is taken first, and a field type found next replaces it when classType or
      	// reference is set; if no case applies, fldType stays null and is passed on as null.
      	if (object instanceof LocalVariableItem)
      		fldType = ((LocalVariableItem)object).field.type();
      	if (classType != null || reference != null)
      		fldType = field.type();
      	else if (array != null)
      		fldType = ((ArrayElementNode) object).arrayType.componentType();
      }
      catch (ClassNotLoadedException ce)
      {
      	// The declared type's class is not loaded in the VM, so no target type can be found.
      	MessageDialog.showAlert(base, strings[3] + ce.className() + strings[14]);
         return false;
      }
      catch (ObjectCollectedException oce)
      {
			MessageDialog.showAlert(base, strings[8]);
         return false;
      }
      catch (VMDisconnectedException ee)
      {
		   MessageDialog.showAlert(base, strings[7]);
         return false;
      }
      catch (VMOutOfMemoryException o)
      {
		   MessageDialog.showAlert(base, strings[12]);
         return false;
      }
      
      // Resolve the value
      value = JdiHelper.evaluate(null, newText, context, vm, globals, fldType, 2, null, null).value;
      
      // Check for error
      if(value instanceof WrappedValue)
      {
			// evaluate signals a failure by returning a WrappedValue, whose text becomes the
			// alert.
			MessageDialog.showAlert(base, ((WrappedValue) value).getText());
         return false;
      }
      
      // Set the value of the field
      try
      {
      	if (object instanceof LocalVariableItem)
      	{
         	// A local can only be set through a live frame; without one the edit is refused.
         	StackFrame sf = context.getFrame();
         	if (sf != null)
         		sf.setValue(((LocalVariableItem)object).field, value);
         	else
         	{
         		MessageDialog.showAlert(base, strings[13]);
         		return false;
         	}
      	}
      	// This chain runs after the local case too, so a LocalVariableItem is also written here if
      	// one of these targets is set.
      	if (classType != null)
				classType.setValue(field, value);
			else if (reference != null)
				reference.setValue(field, value);
			else if (array != null)
				array.setValue(((ArrayElementNode) object).index, value);
         
			// Reached only when every store succeeded; the typed text is recorded under the name
			// before the displays refresh.
			Globals.addToCache(Globals.caches, Globals.eventQueueList, name, newText);
         globals.refresh();
      }
      catch (ClassNotLoadedException ce)
      {
		   MessageDialog.showAlert(base, strings[9] + name + strings[14]);
         return false;
      }
      catch (InvalidTypeException te)
      {
		   // The evaluated value's type does not fit the target's declared type.
		   MessageDialog.showAlert(base, strings[6] + Globals.valueTypeName(value) + strings[11] + name + strings[2]);
         return false;
      }
      catch (IllegalArgumentException ie)
      {
		   MessageDialog.showAlert(base, strings[10] + ie.getMessage());
         return false;
      }
      catch (VMMismatchException mm)
      {
		   MessageDialog.showAlert(base, strings[4]);
         return false;
      }
      catch (ObjectCollectedException oce)
      {
			MessageDialog.showAlert(base, strings[1]);
         return false;
      }
      catch (VMDisconnectedException ee)
      {
		   MessageDialog.showAlert(base, strings[5]);
         return false;
      }
      catch (VMOutOfMemoryException o)
      {
		   MessageDialog.showAlert(base, strings[0]);
         return false;
      }
      
      // Returned only after the value was stored and cached.
      return true;
   }
   
   public List lookupAll(String source)
   {
		// Completion candidates for the typed text come from the globals, with null and 0 as fixed
		// arguments.
		return globals.listEntriesWith(null, 0, source);
   }

	private static String[] strings=
		{decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),};
	private static char[] toChars(String s){char[] chars=s.toCharArray();if(chars.length == 1)chars[0]^=71;return chars;}
	private static String decode(char[] chars){int length=chars.length;for(int i=0;i<length;++i)chars[i]^=((i%5)==0)?45:(((i%5)==1)?53:(((i%5)==2)?1:(((i%5)==3)?115:71)));return new String(chars).intern();}
}
