/*
 * Holds a class name and a resource name, and can turn both from slash-separated into
 * dot-separated form in place.
 */
package unnamed;

class ClassNamePair {
    public String className;
    public String resourceName;

    public ClassNamePair(String className, String resourceName) {
        this.className = className;
        this.resourceName = resourceName;
    }

    /**
     * Replaces forward slashes with dots in both names.
     */
    public void toDottedNames() {
        // A null name stays null; for example "java/lang/String" becomes "java.lang.String".
        if (className != null) {
            className = className.replace('/', '.');
        }
        if (resourceName != null) {
            resourceName = resourceName.replace('/', '.');
        }
    }
}
