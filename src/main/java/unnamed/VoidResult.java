package unnamed;

/**
 * The result of an evaluation that has no value; Globals reports it like a void call.
 */
class VoidResult {
}
