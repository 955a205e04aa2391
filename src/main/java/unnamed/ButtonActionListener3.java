package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener3 implements ActionListener {
    final /* synthetic */ MainFrame owner;

    ButtonActionListener3 (final MainFrame mainFrame) {
        owner = mainFrame;
    }

    @Override
    public void actionPerformed (final ActionEvent event) {
        final String command = event.getActionCommand();
        final ObjectPopupMenu menu = MainFrame.access$2900(owner, event);
        if (menu == null) {
            return;
        }
        final Project[] projects = (Project[])menu.tag;
        owner.runProjectCommand(command, projects, null);
    }
}
