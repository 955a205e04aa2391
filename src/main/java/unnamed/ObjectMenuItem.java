package unnamed;

import javax.swing.JMenuItem;

public class ObjectMenuItem extends JMenuItem
{

    public ObjectMenuItem (String name, char mnemonic, String tooltip, Object data)
    {
        super(name);

        userData = data;
        if (mnemonic != '\u0000')
        {
            setMnemonic(mnemonic);
        }
        if (tooltip != null)
        {
            setToolTipText(tooltip);
        }
    }

    public Object getUserData ()
    {
        return userData;
    }

    public void setUserData (Object data)
    {
        userData = data;
    }

    private Object userData;
}
