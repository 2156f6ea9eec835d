package t.sdk.tp.logic.model;

public class ADConstant {
    /**
     * The library named by a key's prefix: max, topon, is, kw. Any other prefix is TopOn.
     */
    public static AdLibType getAdLibType(String prefix) {
        switch (prefix) {
            case "max": return AdLibType.Max;
            case "is": return AdLibType.LevelPlay;
            case "kw": return AdLibType.Kwai;
            default: return AdLibType.TopOn;
        }
    }
}
