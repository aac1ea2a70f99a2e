/*
 * Creates the shared field a from C_2 with 7 when the class loads.
 */
package s2;

import K1.C_2;

import com.google.android.gms.common.api.Scope;

public abstract class b_2 {

    public static final C_2 a;

    static {
        a = new C_2(7);
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
