// Stand-in for the Kwai ad SDK's utilities (not the real SDK): only the members this project calls.
package tp.ad.kwai.utils;

import java.util.concurrent.ThreadLocalRandom;

public class RandomUtil {
    /** A random whole number from min to max, both ends included. */
    public static int GetRange(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
