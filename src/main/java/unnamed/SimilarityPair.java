package unnamed;

/**
 * Two compared files and their similarity; sorts the most similar pair first.
 */
class SimilarityPair implements Comparable {
    String first;
    String second;
    double score;

    /**
     * Arguments are swapped so a higher score sorts first; equal scores compare as 0.
     */
    public int compareTo(Object o) {
        return Double.compare(((SimilarityPair) o).score, score);
    }
}
