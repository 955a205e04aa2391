/*
 * A toggle button for an OverflowBar toolbar. Whether it shows its text and icon follows the
 * parent bar's displayMode through IconSize. It has zero margins, text centered below the icon,
 * and a border that stays OverflowBar.emptyBorder. Its font comes from a shared reference JButton
 * kept on OverflowBar and passed through OverflowBar.access$400. getMask and getFlags return the
 * rank and the column given to the constructor.
 */
package unnamed;

import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ToolbarToggleButton
   extends JToggleButton
   implements Sized, FlagComponent
{
   private int rowIndex;
   private int columnIndex;

   private static String label = unscrambleString(scrambleChars(""));

   public ToolbarToggleButton(String label, String tip, Icon icon, boolean checked)
   {
      // Defaults the rank to 0 and the column to -1.
      this(label, tip, icon, checked, 0, -1);
   }

   public ToolbarToggleButton(String label, String tip, Icon icon, boolean checked, int rank, int column)
   {
      super(label, checked);
      setRequestFocusEnabled(false);
      rowIndex = rank;
      columnIndex = column;
      // The label text doubles as the action command.
      setActionCommand(label);

      if (tip != null)
         setToolTipText(tip);

      if (icon != null)
         setIcon(icon);

      setMargin(new Insets(0, 0, 0, 0));

      setHorizontalTextPosition(SwingConstants.CENTER);
      setVerticalTextPosition(SwingConstants.BOTTOM);

      setBorder(OverflowBar.emptyBorder);
   }

      /**
       * Ignores its argument, so neither callers nor a look-and-feel update can replace the empty
       * border.
       */
      public void setBorder(Border border)
      {
         super.setBorder(OverflowBar.emptyBorder);
      }

   /**
    * Hides the text only inside an OverflowBar whose mode hides text, and only when the button has
    * an icon, so an icon-less button keeps its label. super.getIcon is used so that this
    * override's own icon hiding is not consulted.
    */
   public String getText()
   {
      Container parent = getParent();

      OverflowBar popup;

      if (parent instanceof OverflowBar)
         popup = (OverflowBar)parent;

      else
         popup = null;

      if (popup != null &&
            !IconSize.isTextShown(popup.displayMode) &&
            super.getIcon() != null)
         return null;

      return super.getText();
   }

   /**
    * Outside an OverflowBar the icon is always returned. Inside one, it is returned only when the
    * bar's mode shows icons.
    */
   public Icon getIcon()
   {
      Container parent = getParent();

      OverflowBar popup;

      if (parent instanceof OverflowBar)
         popup = (OverflowBar)parent;

      else
         popup = null;

      if (popup != null &&
            !IconSize.isIconShown(popup.displayMode))
         return null;

      return super.getIcon();
   }

   // Supply reference font size
   public Font getFont()
   {
      // The reference button is created once, on first use, and then shared by every toolbar
      // button.
      if (OverflowBar.overflowButton == null)
         OverflowBar.overflowButton = new JButton(label);

      Font font = OverflowBar.overflowButton.getFont();

      if (font == null)
         return null;

      return OverflowBar.access$400(font);
   }

   public int getMask()
   {
      return rowIndex;
   }

   public int getFlags()
   {
      return columnIndex;
   }

   private static char[] scrambleChars(String value)
   {
      char[] charArray = value.toCharArray();

      if (charArray.length == 1)
         charArray[0] ^= 0x36;

      return charArray;
   }

   private static String unscrambleString(char[] charArray)
   {
      int length = charArray.length;

      for (int i = 0; i < length; i++)
      {
         int key;

         switch (i % 5)
         {
            case 0:
               key = 2;
               break;
            case 1:
               key = 103;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 72;
               break;
            default:
               key = 54;
               break;
         }

         charArray[i] ^= key;
      }

      return new String(charArray).intern();
   }
}
