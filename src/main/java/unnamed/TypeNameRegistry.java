package unnamed;

/**
 * The placeholder Globals keeps as its null sentinel.
 */
class TypeNameRegistry {
    final int id;

    /**
     * There is no equals override, so instances compare by identity.
     */
    TypeNameRegistry(int id) {
        this.id = id;
    }
}
