package unnamed;

/**
 * The parameter type of a constructor that lets other classes reach a private constructor.
 */
final class ConstructorMarker {
    /**
     * Private, so no instance can be made; only the type serves.
     */
    private ConstructorMarker() {
    }
}
