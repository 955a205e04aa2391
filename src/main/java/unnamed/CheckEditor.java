/*
 * Colour swatch editor: it holds an RGB int as its setting value and paints that colour inside its
 * border. A lowered bevel marks it enabled and a thick darker line disabled. Its size is a square
 * as tall as a shared label, and mouse clicks go to a ColorPickListener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class CheckEditor extends JPanel implements EditableTarget
 {
  public CheckEditor ()
   {
    updateBorder ();
    
    // The listener is given this editor so it can work on the swatch.
    addMouseListener (new ColorPickListener (this));
   }
  
  public void setEditable (boolean state)
   {
    // Editability is mapped onto enabled state, and the border is rebuilt because updateBorder
    // chooses it from isEnabled.
    super.setEnabled (state);
    updateBorder ();
   }
  
  protected void updateBorder ()
   {
    Border border;
    if (isEnabled ()) border = BorderFactory.createBevelBorder (BevelBorder.LOWERED);
    else border = BorderFactory.createLineBorder (getBackground ().darker (), 2);
    // The outer empty border of 2 pixels leaves a strip of background between the swatch and its
    // bevel or line.
    setBorder (BorderFactory.createCompoundBorder (BorderFactory.createEmptyBorder (2, 2, 2, 2), border));
   }
  
  public void setSettingValue (Object value)
   {
    // The value must be an Integer: any other type throws ClassCastException and null throws
    // NullPointerException; Color takes only the low 24 bits as RGB.
    colorValue = ((Integer) value).intValue ();
    swatchColor = new Color (colorValue);
    repaint ();
   }
  
  public Object getSettingValue ()
   {
    // Boxed to an Integer; it stays 0 until a value is set.
    return colorValue;
   }
  
  public Dimension getPreferredSize ()
   {
    // The height comes from the shared label, and the width is set equal to it, so the swatch is
    // square.
    Dimension d = sizeLabel.getPreferredSize ();
    d.width = d.height;
    return d;
   }
  
  public Dimension getMinimumSize ()
   {
    Dimension d = sizeLabel.getMinimumSize ();
    d.width = d.height;
    return d;
   }
  
  public void paintComponent (Graphics g)
   {
    // Nothing is painted, not even the background, until the first setSettingValue call.
    if (swatchColor == null) return;
    Rectangle r = getBounds ();
    // getBounds is in the parent's coordinates, so x and y are reset to paint from this
    // component's own origin.
    r.x = 0;
    r.y = 0;
    g.setColor (getBackground ());
    g.fillRect (r.x, r.y, r.width, r.height);
    Insets i = getInsets ();
    r.x = i.left;
    r.y = i.top;
    // The insets cover both the empty and the visible border, so the swatch fills only the inside.
    r.width -= i.left + i.right;
    r.height -= i.top + i.bottom;
    g.setColor (swatchColor);
    g.fillRect (r.x, r.y, r.width, r.height);
   }
  
  public void updateUI ()
   {
    // The shared label is refreshed first so that size queries made after a look-and-feel change
    // use its new settings.
    sizeLabel.updateUI ();
    super.updateUI ();
   }
  
  Color swatchColor;
  private int colorValue;
  /**
   * Static, so this one label is the size reference for every instance.
   */
  private static JComponent sizeLabel = new JLabel ("");
 }
