package unnamed;

import java.util.List;

/** Object describing a collection of members. */
public class ClassType2 {

    /** Type name. */
    public String name;

    /** Type members. */
    public List items;

}
