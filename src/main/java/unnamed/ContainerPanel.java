/*
 * Panel without double buffering (JPanel(false)) that consumes components by passing each accepted
 * one to its owner's showCard.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ContainerPanel
extends JPanel
implements ComponentConsumer {
    final CardSwitcherPanel owner;

    public ContainerPanel(CardSwitcherPanel owner) {
        super(false);
        this.owner = owner;
    }

    @Override
    public void accept(Component component) {
        this.owner.showCard(component);
    }
}
