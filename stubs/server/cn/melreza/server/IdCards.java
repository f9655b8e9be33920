package cn.melreza.server;

/**
 * Resident identity card numbers: 18 characters, the last a check character over the first 17
 * (weights 2^(17-i) mod 11, remainders mapped to "10X98765432").
 */
public final class IdCards {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    private IdCards() {
    }

    public static boolean valid(String certNo) {
        if (certNo == null || !certNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (certNo.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(certNo.charAt(17)) == CHECK.charAt(sum % 11);
    }
}
