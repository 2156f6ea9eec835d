// Stand-in for the Kwai ad SDK (not the real SDK): only the members this project calls.
package tp.ad.kwai.model;

public class ADError {
    public static final int NO_FILL = 1001;
    public int code;
    public String desc;

    public ADError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "ADError{code=" + code + ", desc=" + desc + "}";
    }
}
