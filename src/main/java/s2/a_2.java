/*
 * Exposes a shared instance b. equals accepts only a_2 objects and then compares constant null
 * pairs through u_2.j, while hashCode hashes a fixed array, so every instance yields the same
 * hash.
 */
package s2;

import W1.u_2;

import java.util.Arrays;

/** Default options: every flag false and every value null. */
public final class a_2 implements T1.b_2 {

    public static final a_2 b = new a_2();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof a_2)) {
            return false;
        }
        return u_2.j(null, null) && u_2.j(null, null) && u_2.j(null, null) && u_2.j(null, null) && u_2.j(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
