package search;

/**
 * Matching of a search text against an item title.
 */
public final class SearchMatcher {
    private SearchMatcher() {
    }

    /**
     * The longest common subsequence of the two strings, for example "lsn" for "lesson" and
     * "lsnx".
     */
    public static String match(String a, String b) {
        // length[i][j] is the LCS length of a from i and b from j. The extra row and column stay 0
        // for the ends. It uses (|a|+1)·(|b|+1) ints.
        int[][] length = new int[a.length() + 1][b.length() + 1];
        for (int i = a.length() - 1; i >= 0; i--) {
            for (int j = b.length() - 1; j >= 0; j--) {
                length[i][j] = a.charAt(i) == b.charAt(j) ? length[i + 1][j + 1] + 1
                        : Math.max(length[i + 1][j], length[i][j + 1]);
            }
        }
        StringBuilder common = new StringBuilder();
        for (int i = 0, j = 0; i < a.length() && j < b.length(); ) {
            if (a.charAt(i) == b.charAt(j)) {
                common.append(a.charAt(i));
                i++;
                j++;
            } else if (length[i + 1][j] >= length[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return common.toString();
    }
}
