/*
 * When an action's command equals actionCommand, passes the tree view panel's tag, cast to
 * TreePath[], to the main frame's processPaths; other commands are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class TreePathActionListener implements ActionListener
 {
  TreePathActionListener (MainFrame mainFrame)
   {
    this.mainFrame = mainFrame;
   }
  
  public void actionPerformed (ActionEvent e)
   {
    // A null action command throws NullPointerException here, because equals is called on it.
    if (e.getActionCommand ().equals (actionCommand))
     mainFrame.processPaths ((TreePath[]) mainFrame.treeViewPanel.tag);
   }
  
 final MainFrame mainFrame;
  
 /**
  * Built once, when the class loads, by the two helpers below.
  */
 private static String actionCommand = xorDecode (toXorChars (""));

 /**
  * Copies the string to a char array and XORs a lone character with the fifth-slot key; longer
  * strings are left as they are.
  */
 private static char[] toXorChars (String string) { char[] chars = string.toCharArray (); if (chars.length == 1) chars[0] ^= 51; return chars; }

 /**
  * XORs each character in place with one of five keys chosen by its index modulo 5, then interns
  * the result.
  */
 private static String xorDecode (char[] chars)
  {
   for (int i = 0, mm = chars.length; i < mm; i++)
    {
     char c = chars[i];
     switch (i % 5)
      {
       case 0: c ^= 114; break;
       case 1: c ^= 59; break;
       case 2: c ^= 94; break;
       case 3: c ^= 2; break;
       default: c ^= 51; break;
      }
     chars[i] = c;
    }
   return new String (chars).intern ();
  }
 }
