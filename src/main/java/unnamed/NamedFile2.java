package unnamed;

import java.io.File;

/**
 * A file whose name falls back to its absolute path when the plain name is
 * empty.
 */
class NamedFile2 extends File
{
    public NamedFile2 (File f)
    {
        super(f.getAbsolutePath());
    }

    @Override
    public String getName ()
    {
        String name = super.getName();
        if (name.equals("")) { //$NON-NLS-1$
            // For plain "\" or "C:\"
            return getAbsolutePath();
        }
        return name;
    }
}
