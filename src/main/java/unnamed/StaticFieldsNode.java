package unnamed;

import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
* A class type node with static fields
 *
 */
class StaticFieldsNode extends ValueTreeNode {

  protected ReferenceType type2;
  final Globals globals;
  private static String[] strings = {decode(encode("")),
  	decode(encode("")), decode(encode(""))};

  public StaticFieldsNode(Globals globals, ReferenceType type2) {
    super(globals);
    this.globals = globals;
    this.type2 = type2;
  }

  @Override
  public String computeLabel(List visibleFields,
    List fields, ReferenceType type) {
    StringBuffer valueText = new StringBuffer(strings[2]);
    valueText.append(strings[1]);
    valueText.append(strings[0] + Globals.typeName(type2) + "");
    return new String(valueText);
  }

  @Override
  public void addChildren(JTree tree,
    DefaultTreeModel model, TreePath nodePath,
      boolean loadChildren, boolean loadValues,
        boolean title) {
    try {
      List unsortedFields = type2.allFields();
      Iterator iter = unsortedFields.iterator();
      List filteredFields = new ArrayList();
      while (iter.hasNext()) {
        Field field = (Field)iter.next();
        if (field.isStatic()) filteredFields.add(field);
      }
      if (sortOrder != null) {
        Collections.sort(filteredFields, sortOrder);
      } else  {
        Collections.sort(filteredFields, Globals.defaultOrder);
      }
      List visibleFields = getVisibleFields();
      this.globals.syncChildren(tree, model, nodePath,
        filteredFields, visibleFields, type2,
          type2.getValues(filteredFields), loadChildren,
            loadValues, null, title, children, fields,
              visible, hasFieldValues, sortOrder, type,
                typeRank);
    } catch (ClassNotPreparedException x) {
    } catch (ObjectCollectedException e) {
    } catch (VMDisconnectedException x) {
    } catch (VMOutOfMemoryException r) {
    }
  }

  @Override
  public Type computeType() {
    return type2;
  }

  public String getPath() {
    return Globals.typeName(type2);
  }

  public String getType() {
    return null;
  }

  @Override
  public Color getColor() {
    return Globals.background;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public Object getData() {
    return null;
  }

  private static char[] encode(String a) {
    char[] chars = a.toCharArray();
    if (chars.length == 1) {chars[0] ^= '\007';}
    return chars;
  }

  private static String decode(char[] chars) {
    for (int a = 0, b = chars.length; a < b; a++) {
      chars[a] = (char) ((int) chars[a] ^ (int) "N\u0001Cc\u0007".charAt(a % "N\u0001Cc\u0007".length()));
    }
    return new String(chars).intern();
  }

}
