package jp.syvoto.bridge;

public class RewardDataHelper {
    /**
     * 	JSONデータを受け取ります。<br>
     * 	<br>
     * 	@param  data	報酬データのJSON文字列
     */
    public static native void add(String data);

    /**
     * 	すべての報酬JSONデータの受け取りが終わったらこの関数を呼び出して下さい。<br>
     * 	add関数で追加されたデータの受け取り処理が行えます。<br>
     */
    public static native void send();
}
