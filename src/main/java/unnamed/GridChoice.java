/*
 * A Choice listing column names, where the selected column sets the units in which attached views
 * show their numbers. Each attached HtmlView maps to a TaggedValue holding its last written text
 * (label) and the stored value; shown text is value * scale - offset, and typed text converts back
 * as (text + offset) / scale. synchronize, called from selectIndex, first checks every edited
 * view: if one holds text that is not a number it restores the old selection and shows an alert,
 * otherwise it adopts the new column and rewrites every view in the new units.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GridChoice extends Choice
{
   private Map valueMap = new HashMap();
   private ColumnInfo[] columns;
   /**
    * The column whose units the current labels are written in; it lags behind getSelectedIndex
    * until synchronize adopts the new selection.
    */
   private int selectedIndex;
   /**
    * Set just before the selection is put back, so the next synchronize call only clears it and
    * does no checking.
    */
   private boolean updating;
   private static String[] strings = {decode(prepare("")), decode(prepare(""))};

   public GridChoice(ColumnInfo[] columnInfos)
   {
      columns = columnInfos;

      for(int index = 0; index < columns.length; ++index)
      {
         addItem(columns[index].name);
      }

      selectedIndex = 0;
      updating = false;
      addItemListener(new ParseContext(this));
   }

   public void attach(HtmlView view)
   {
      view.setParent(this);
      // A fresh entry holds an empty label and value 0, so any non-empty text in the view is
      // treated as edited.
      TaggedValue entry = new TaggedValue();
      entry.label = "";
      entry.value = 0.0D;
      valueMap.put(view, entry);
   }

   public void detach(HtmlView view)
   {
      view.setParent((GridChoice)null);
      valueMap.remove(view);
   }

   /**
    * Two passes: the first only checks that every changed text parses and returns the first bad
    * view before any entry is touched; the second converts all changed texts. Returns null both
    * when nothing changed and after converting; with several bad views, which one is reported
    * follows HashMap order.
    */
   private HtmlView findInvalid()
   {
      boolean changed = false;
      Iterator iterator = valueMap.keySet().iterator();

      while(iterator.hasNext())
      {
         HtmlView view = (HtmlView)iterator.next();
         TaggedValue entry = (TaggedValue)valueMap.get(view);
         String text = view.getDisplayText();
         if(!entry.label.equals(text))
         {
            changed = true;

            // only checks that the changed text is a number
            try
            {
               Double.parseDouble(text);
            }
            catch (NumberFormatException e)
            {
               return view;
            }
         }
      }

      if(!changed)
      {
         return null;
      }
      else
      {
         iterator = valueMap.keySet().iterator();

         while(iterator.hasNext())
         {
            HtmlView view = (HtmlView)iterator.next();
            TaggedValue entry = (TaggedValue)valueMap.get(view);
            String text = view.getDisplayText();
            if(!entry.label.equals(text))
            {
               double parsed = 0.0D;

               try
               {
                  parsed = Double.parseDouble(text);
               }
               catch (NumberFormatException e)
               {
                  // unparsable text counts as zero
               }

               // Uses the old selectedIndex because the text was typed in those units; scale 2,
               // offset 1 and text "5" give (5 + 1) / 2 = 3.0.
               entry.value = (parsed + columns[selectedIndex].offset) / columns[selectedIndex].scale;
               entry.label = text;
            }
         }

         return null;
      }
   }

   private boolean refreshValue(HtmlView view)
   {
      TaggedValue entry = (TaggedValue)valueMap.get(view);
      String text = view.getDisplayText();
      // Unchanged text means entry.value already matches the view.
      if(entry.label.equals(text))
      {
         return true;
      }
      else
      {
         double parsed = 0.0D;

         try
         {
            parsed = Double.parseDouble(text);
         }
         catch (NumberFormatException e)
         {
            // On a parse failure the entry is left untouched.
            return false;
         }

         entry.value = (parsed + columns[selectedIndex].offset) / columns[selectedIndex].scale;
         entry.label = text;
         return true;
      }
   }

   void synchronize()
   {
      if(updating)
      {
         updating = false;
      }
      else
      {
         // Read before findInvalid, which still converts with the old selectedIndex.
         int newIndex = getSelectedIndex();
         HtmlView invalid = findInvalid();
         if(invalid != null)
         {
            updating = true;
            // Puts the selection back to the column the texts are written in.
            setSelectedIndex(selectedIndex);
            MessageDialog.showAlert(this, strings[0] + invalid.getDisplayText() + strings[1]);
         }
         else
         {
            selectedIndex = newIndex;
            Iterator iterator = valueMap.keySet().iterator();

            while(iterator.hasNext())
            {
               HtmlView view = (HtmlView)iterator.next();
               // setValue formats with getSelectedIndex, which now equals selectedIndex.
               setValue(((TaggedValue)valueMap.get(view)).value, view);
            }
         }
      }
   }

   public void setValue(double value, HtmlView view)
   {
      // The view must be attached; otherwise entry is null and this throws NullPointerException.
      TaggedValue entry = (TaggedValue)valueMap.get(view);
      entry.value = value;
      int index = getSelectedIndex();
      // Rounds to five decimals: value 3 with scale 2 and offset 1 gives 3 * 2 - 1 = 5,
      // round(500000) / 100000 = 5.0, text "5.0". Storing this text as the label makes the next
      // refresh see the view as unchanged.
      String text = String.valueOf(Math.round((value * columns[index].scale - columns[index].offset) * 100000.0D) / 100000.0D);
      view.setDisplayText(text);
      entry.label = text;
   }

   public boolean validate(HtmlView view)
   {
      return refreshValue(view);
   }

   public double getValue(HtmlView view)
   {
      if(refreshValue(view))
      {
         TaggedValue entry = (TaggedValue)valueMap.get(view);
         return entry.value;
      }
      else
      {
         // Unparsable text returns 0, which looks the same as a real zero; validate tells the two
         // apart.
         return 0.0D;
      }
   }

   public void selectIndex(int index)
   {
      setSelectedIndex(index);
      synchronize();
   }

   public int getIndex()
   {
      return getSelectedIndex();
   }

   private static char[] prepare(String text)
   {
      // Only a one-character array is changed, XORed with 98 before decode applies its own key.
      char[] chars = text.toCharArray();
      if(chars.length == 1)
      {
         chars[0] ^= 98;
      }

      return chars;
   }

   // reverses the xor encoding of the string constants
   private static String decode(char[] chars)
   {
      int length = chars.length;

      for(int index = 0; length > index; ++index)
      {
         char key;
         switch(index % 5)
         {
         case 0:
            key = 39;
            break;
         case 1:
            key = 79;
            break;
         case 2:
            key = 109;
            break;
         case 3:
            key = 14;
            break;
         default:
            key = 98;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return(new String(chars)).intern();
   }
}
