/*
 * setLimit turns the mask test into a stored hidden flag, and the isVisible, isEnabled and
 * getPreferredSize overrides consult that flag before deferring to JMenuItem.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A `JMenuItem` that is hidden and disabled unless the current limit shares a bit with its mask,
 * with optional mnemonic, tooltip, accelerator and action command.
 */
public class MaskedMenuItem extends JMenuItem implements LevelControl {
   private int mask;
   private boolean hidden;

   /**
    * Mask 0xffff passes any limit that has a bit set in the low 16 bits.
    */
   public MaskedMenuItem( String text ) {
      this( 0xffff, text, (char) 0, null, 0, 0, null );
   }

   public MaskedMenuItem( int level, String text ) {
      this( level, text, (char) 0, null, 0, 0, null );
   }

   public MaskedMenuItem( String text, String command ) {
      this( 0xffff, text, (char) 0, null, 0, 0, command );
   }

   public MaskedMenuItem( int level, String text, char mnemonic, String tooltip, int keyCode, int modifiers, String command ) {
      super( text );
      mask = level;
      if ( mnemonic != 0 )
         setMnemonic( mnemonic );
      if ( tooltip != null )
         setToolTipText( tooltip );
      if ( keyCode > 0 )
         setAccelerator( KeyStroke.getKeyStroke( keyCode, modifiers ) );
      if ( command != null )
         setActionCommand( command );
   }

   public void setLevel( int level ) {
      mask = level;
   }

   public int getLevel() {
      return mask;
   }

   /**
    * For example, mask 4 with limit 6 shares bit 4 and stays shown, while limit 3 hides it. The
    * item counts as shown until this is first called.
    */
   public void setLimit( int limit ) {
      hidden = ( limit & mask ) == 0;
   }

   @Override
   public boolean isVisible() {
      return !hidden && super.isVisible();
   }

   @Override
   public boolean isEnabled() {
      return !hidden && super.isEnabled();
   }

   @Override
   public Dimension getPreferredSize() {
      // A hidden item reports a zero size so it takes no space in the menu layout.
      if ( !isVisible() )
         return LayoutConstants.ZERO_SIZE;
      return super.getPreferredSize();
   }
}
