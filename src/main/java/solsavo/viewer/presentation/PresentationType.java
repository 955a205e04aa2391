/*
 * Base class for a presentation type, described by a label, qualifier, category and an expression.
 * From the expression it derives identifier, the single Java identifier that follows the getThis()
 * prefix. Subclasses supply the names, descriptions, settings panel, viewer creation and a handler
 * option. register() attaches this type to that handler through setNode. Equality and hashCode use
 * the expression, label, qualifier and category only.
 */
package solsavo.viewer.presentation;

import javax.swing.JPanel;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Type;

abstract class PresentationType {
   public String label;
   public String qualifier;
   public String category;
   public String expression;
   public String identifier;
   public String typeOverride;
   private PresentationTypeOption handler;
   public String[] extraNames;
   private static String title;

   /**
    * With qualify set and a non-null expression, the getThis() prefix is put in front before
    * storing. The expression is stored through setExpression so that identifier is derived from
    * it.
    */
   public PresentationType(String expression, boolean qualify, String[] extraNames) {
      this.expression = "";
      if (qualify && expression != null) {
         expression = this.getThis() + "" + expression;
      }

      this.setExpression(expression);
      this.extraNames = extraNames;
   }

   public PresentationType() {
      this.expression = "";
   }

   protected abstract String getTypeName();

   public String getDisplayName() {
      return this.extractIdentifier(this.getTypeName());
   }

   protected abstract String getDescription();

   public void setExpression(String expression) {
      this.expression = expression;
      // identifier is recomputed here on every set, so expression should change only through this
      // method.
      this.identifier = this.extractIdentifier(expression);
   }

   /**
    * Returns the text after the prefix plus one more character, but only when that rest is a
    * single Java identifier; otherwise it returns null. With prefix "this", "this.next" gives
    * "next", while "this.a.b" gives null because '.' cannot be part of an identifier.
    */
   private String extractIdentifier(String text) {
      if (text == null) {
         return null;
      } else {
         String prefix = this.getThis();
         // The text must be longer than the prefix; text exactly one character longer leaves an
         // empty rest, which the next check turns into null.
         if (!text.startsWith(prefix + "") || text.length() <= prefix.length()) {
            return null;
         } else {
            text = text.substring(prefix.length() + 1);
            if (text.length() == 0) {
               return null;
            } else if (!Character.isJavaIdentifierStart(text.charAt(0))) {
               return null;
            } else {
               for(int i = 1; i < text.length(); ++i) {
                  if (!Character.isJavaIdentifierPart(text.charAt(i))) {
                     return null;
                  }
               }

               return text;
            }
         }
      }
   }

   /**
    * With no override, or an empty one, the result is null. An override different from the static
    * title is returned as it is. An override equal to the title resolves to the declared type name
    * of the field named by identifier, and any lookup that comes back null leaves the result null.
    */
   protected String resolveTypeName(Type type, DebugContext context) {
      String name = null;
      if (this.typeOverride != null && !this.typeOverride.equals("")) {
         if (!this.typeOverride.equals(title)) {
            name = this.typeOverride;
         } else if (this.identifier != null) {
            Field field = type.getField(this.identifier);
            if (field != null) {
               Type fieldType = field.getType(context);
               if (fieldType != null) {
                  name = fieldType.getName(context);
               }
            }
         }
      }

      return name;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof PresentationType)) {
         return false;
      } else {
         PresentationType that = (PresentationType)other;
         return GenericLinkedView.isSame_(this.expression, that.expression) && GenericLinkedView.isSame_(this.label, that.label) && GenericLinkedView.isSame_(this.qualifier, that.qualifier) && GenericLinkedView.isSame_(this.category, that.category);
      }
   }

   @Override
   public int hashCode() {
      // Null fields add zero; the sum covers the same four fields that equals compares.
      return (this.expression == null ? 0 : this.expression.hashCode()) + (this.label == null ? 0 : this.label.hashCode()) + (this.qualifier == null ? 0 : this.qualifier.hashCode()) + (this.category == null ? 0 : this.category.hashCode());
   }

   public abstract String getFullDescription();

   public abstract PresentationView createViewer(Type type, DebugContext context);

   public abstract JPanel getSettingsPanel();

   public abstract PresentationType createFromSettings();

   public abstract String getThis();

   public void register() {
      // getHandler must not return null here, since setNode is called on its result.
      this.getHandler().setNode(this);
   }

   public abstract PresentationTypeOption getHandler();

   static {
      // The title is computed once, at class load, by the two helpers below.
      title = decode(decodeChars(""));
   }

   // First step of decoding an obfuscated string constant.
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         // Only a one-character input gets this extra xor before the positional pass.
         chars[0] ^= 0x4b;
      }
      return chars;
   }

   // Second step: xors each character with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 67;
               break;
            case 1:
               key = 34;
               break;
            case 2:
               key = 52;
               break;
            case 3:
               key = 88;
               break;
            default:
               key = 75;
               break;
         }
         chars[i] = (char) (c ^ key);
      }
      // The array is changed in place, and the result is interned so that equal titles share one
      // String instance.
      return new String(chars).intern();
   }

}
