package unnamed;

import flgl.graph.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
* Handles the actions of a graph view
 *
 */
class MenuActionListener2 implements ActionListener
{

  final GraphView graphView;
  private static String[] strings = {decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))};

  MenuActionListener2(GraphView graphView)
  {
    this.graphView = graphView;
  }

  public void actionPerformed(ActionEvent e)
  {

    String command = e.getActionCommand();
    if (command.equals(strings[10]))
    {
      MainFrame.getInstance()
        .handleAction(
          strings[10],
          new Project[] {graphView.document},
          (BooleanCallback) null);
    }
    else if (command.equals(strings[5]))
    {
      MainFrame.getInstance()
        .handleAction(
          strings[9],
          new Project[] {graphView.document},
          (BooleanCallback) null);
    }
    else if (command.equals(strings[11]))
    {
      graphView.document.populateView(true, true, true, false);
    }
    else if (command.equals(strings[0]))
    {
      graphView.setFloating(false);
    }
    else if (command.equals(strings[3]))
    {
      MainFrame.getInstance()
        .handleAction(
          strings[8],
          new Project[] {graphView.document},
          graphView.stopButton);
    }

    // Open the file of the selected node, or else the project's file
    else if (command.equals(strings[4]))
    {
      File file = null;
      Node node = graphView.layout.getSelectedNode();
      if (node != null && node instanceof GraphNode) {
        GraphNode graphNode = (GraphNode)node;
        file = graphNode.nodeData.baseType;
        if (file == null) file = graphNode.nodeData.declaredType;
      }
      if (file == null) file = graphView.document.getFile();
      if (file != null) MainFrame.getInstance().openFile(file);
    }
    else if (command.equals(strings[6]))
    {
      graphView.showSearchDialog(
        strings[6],
        strings[1]);
    }
    else if (command.equals(strings[7]))
    {
      graphView.showSearchDialog(strings[2],
        strings[7]);
    }
    else graphView.actionPerformed(e);

  }

  private static char[] encode(String a) {
    char[] chars = a.toCharArray(); if (chars.length == 1) {chars[0] ^= '\017';}
    return chars;
  }

  private static String decode(char[] chars) {
    for (int a = 0, b = chars.length; a < b; a++) {
      chars[a] = (char) ((int) chars[a] ^ (int) "eUl \u000f".charAt(a % "eUl \u000f".length()));
    }
    return new String(chars).intern();
  }

}
