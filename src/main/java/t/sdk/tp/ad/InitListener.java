/*
 * Callback told whether an ad SDK's initialization succeeded.
 */
package t.sdk.tp.ad;

public interface InitListener {
    void OnInited(boolean success);
}
